// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.coretopology;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** A cluster: its baudrate (bit/s) and its channels. */
public abstract class CommunicationCluster extends Identifiable {
    private long baudrate;
    private EList<PhysicalChannel> physicalChannels = new BasicEList<>();

    public long getBaudrate() { return baudrate; }
    public void setBaudrate(long v) { baudrate = v; }
    public EList<PhysicalChannel> getPhysicalChannels() { return physicalChannels; }
}
