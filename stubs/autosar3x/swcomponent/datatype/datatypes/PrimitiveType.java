// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.datatype.datatypes;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

/** A primitive data type. */
public abstract class PrimitiveType extends Identifiable {
}
