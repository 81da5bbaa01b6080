// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.datamapping;

import autosar3x.system.SystemMapping;
import autosar3x.system.datamapping.instanceref.SenderReceiverToSignalMappingDataElement;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;

/** Maps a data element to a system signal. */
public class SenderReceiverToSignalMapping {
    private SenderReceiverToSignalMappingDataElement dataElement;
    private SystemSignal signal;

    public void setSystemMapping(SystemMapping v) { v.getDataMappings().add(this); }
    public SenderReceiverToSignalMappingDataElement getDataElement() { return dataElement; }
    public void setDataElement(SenderReceiverToSignalMappingDataElement v) { dataElement = v; }
    public SystemSignal getSignal() { return signal; }
    public void setSignal(SystemSignal v) { signal = v; }
}
