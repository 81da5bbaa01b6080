// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.corecommunication;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

/** The signal as a PDU carries it. */
public class ISignal extends Identifiable {
    private SystemSignal systemSignal;

    public SystemSignal getSystemSignal() { return systemSignal; }
    public void setSystemSignal(SystemSignal v) { systemSignal = v; }
}
