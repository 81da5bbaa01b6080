// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.datatype.datatypes;

/** Encoding of a real type. */
public enum RealTypeEncodingEnum {
    SINGLE
}
