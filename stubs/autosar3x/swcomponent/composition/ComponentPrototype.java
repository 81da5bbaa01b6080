// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.composition;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.ComponentType;

/** A use of a component type in a composition. */
public class ComponentPrototype extends Identifiable {
    private ComponentType type;

    public ComponentType getType() { return type; }
    public void setType(ComponentType v) { type = v; }
}
