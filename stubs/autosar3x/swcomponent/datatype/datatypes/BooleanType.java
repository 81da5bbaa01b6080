// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.datatype.datatypes;

/** A boolean type. */
public class BooleanType extends PrimitiveType {
}
