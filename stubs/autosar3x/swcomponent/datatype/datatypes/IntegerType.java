// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.datatype.datatypes;

/** An integer type. */
public class IntegerType extends PrimitiveType {
}
