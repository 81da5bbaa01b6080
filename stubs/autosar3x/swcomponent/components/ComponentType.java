// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.components;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

/** A software component type. */
public class ComponentType extends Identifiable {
}
