// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.components;

/** A provided (sender) port. */
public class PPortPrototype extends PortPrototype {
}
