// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.corecommunication;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** A frame: its length (bytes) and its signals. */
public class Frame extends Identifiable {
    private int frameLength;
    private EList<SignalToFrameMapping> signalMappings = new BasicEList<>();

    public int getFrameLength() { return frameLength; }
    public void setFrameLength(int v) { frameLength = v; }
    public EList<SignalToFrameMapping> getSignalMappings() { return signalMappings; }
}
