// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.internalbehavior;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.ComponentType;

/** The internal behavior of a component type. */
public class InternalBehavior extends Identifiable {
    private ComponentType component;

    public ComponentType getComponent() { return component; }
    public void setComponent(ComponentType v) { component = v; }
}
