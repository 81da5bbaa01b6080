// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.components;

/** A required (receiver) port. */
public class RPortPrototype extends PortPrototype {
}
