// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system;

import autosar3x.system.datamapping.SenderReceiverToSignalMapping;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** The mappings of a system. */
public class SystemMapping {
    private EList<SwcToEcuMapping> swMappings = new BasicEList<>();
    private EList<SenderReceiverToSignalMapping> dataMappings = new BasicEList<>();

    public EList<SwcToEcuMapping> getSwMappings() { return swMappings; }
    public EList<SenderReceiverToSignalMapping> getDataMappings() { return dataMappings; }
}
