// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.util;

import autosar3x.system.datamapping.SenderReceiverToSignalMapping;
import autosar3x.system.datamapping.instanceref.SenderReceiverToSignalMappingDataElement;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;

/** Creates metamodel elements. */
public class Autosar3xFactory {
    public static final Autosar3xFactory eINSTANCE = new Autosar3xFactory();

    public SystemSignal createSystemSignal() { return new SystemSignal(); }
    public SenderReceiverToSignalMapping createSenderReceiverToSignalMapping() { return new SenderReceiverToSignalMapping(); }
    public SenderReceiverToSignalMappingDataElement createSenderReceiverToSignalMappingDataElement() {
        return new SenderReceiverToSignalMappingDataElement();
    }
}
