// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.datamapping.instanceref;

import autosar3x.swcomponent.components.PortPrototype;
import autosar3x.swcomponent.composition.ComponentPrototype;
import autosar3x.swcomponent.composition.CompositionType;
import autosar3x.swcomponent.portinterface.DataElementPrototype;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** A data element in its context. */
public class SenderReceiverToSignalMappingDataElement {
    private EList<ComponentPrototype> componentPrototypes = new BasicEList<>();
    private DataElementPrototype dataElement;
    private PortPrototype portPrototype;
    private CompositionType softwareComposition;

    public EList<ComponentPrototype> getComponentPrototypes() { return componentPrototypes; }
    public DataElementPrototype getDataElement() { return dataElement; }
    public void setDataElement(DataElementPrototype v) { dataElement = v; }
    public PortPrototype getPortPrototype() { return portPrototype; }
    public void setPortPrototype(PortPrototype v) { portPrototype = v; }
    public void setSoftwareComposition(CompositionType v) { softwareComposition = v; }
}
