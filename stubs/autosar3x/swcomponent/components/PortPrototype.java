// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.components;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.portinterface.SenderReceiverInterface;

/** A port of a component type, with its interface. */
public abstract class PortPrototype extends Identifiable {
    private ComponentType componentType;
    private SenderReceiverInterface _interface;

    public ComponentType getComponentType() { return componentType; }
    public void setComponentType(ComponentType v) { componentType = v; }
    public SenderReceiverInterface getInterface() { return _interface; }
    public void setInterface(SenderReceiverInterface v) { _interface = v; }
}
