// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.coretopology;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.system.fibex.fibexcore.corecommunication.FrameTriggering;
import autosar3x.system.fibex.fibexcore.corecommunication.ISignalTriggering;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** A channel of a cluster: the ECUs it connects and its triggerings. */
public class PhysicalChannel extends Identifiable {
    private CommunicationCluster communicationCluster;
    private EList<EcuInstance> ecuInstances = new BasicEList<>();
    private EList<FrameTriggering> frameTriggerings = new BasicEList<>();
    private EList<ISignalTriggering> iSignalTriggerings = new BasicEList<>();

    public CommunicationCluster getCommunicationCluster() { return communicationCluster; }
    public void setCommunicationCluster(CommunicationCluster v) { communicationCluster = v; v.getPhysicalChannels().add(this); }
    public EList<EcuInstance> getEcuInstances() { return ecuInstances; }
    public EList<FrameTriggering> getFrameTriggerings() { return frameTriggerings; }
    public EList<ISignalTriggering> getISignalTriggerings() { return iSignalTriggerings; }
}
