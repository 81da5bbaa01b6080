// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.coretopology;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.system.fibex.fibexcore.corecommunication.communicationDirectionType;

/** A port of an ECU, with its direction. */
public abstract class EcuCommPortInstance extends Identifiable {
    private EcuInstance ecuInstance;
    private communicationDirectionType communicationDirection;

    public EcuInstance getEcuInstance() { return ecuInstance; }
    public void setEcuInstance(EcuInstance v) { ecuInstance = v; }
    public communicationDirectionType getCommunicationDirection() { return communicationDirection; }
    public void setCommunicationDirection(communicationDirectionType v) { communicationDirection = v; }
}
