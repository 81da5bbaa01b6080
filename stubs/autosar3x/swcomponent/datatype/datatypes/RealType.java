// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.datatype.datatypes;

/** A real type with its encoding. */
public class RealType extends PrimitiveType {
    private RealTypeEncodingEnum encoding;

    public RealTypeEncodingEnum getEncoding() { return encoding; }
}
