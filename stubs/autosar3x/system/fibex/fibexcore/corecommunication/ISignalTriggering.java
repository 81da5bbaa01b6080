// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.corecommunication;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.system.fibex.fibexcore.coretopology.SignalPort;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** An ISignal on a channel, with its signal ports; period in ms, 0 = none. */
public class ISignalTriggering extends Identifiable {
    private ISignal signal;
    private double period;
    private EList<SignalPort> signalPorts = new BasicEList<>();

    public ISignal getSignal() { return signal; }
    public void setSignal(ISignal v) { signal = v; }
    public double getPeriod() { return period; }
    public void setPeriod(double v) { period = v; }
    public EList<SignalPort> getSignalPorts() { return signalPorts; }
}
