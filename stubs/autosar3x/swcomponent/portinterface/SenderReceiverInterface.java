// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.portinterface;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** A sender-receiver interface with its data elements. */
public class SenderReceiverInterface extends Identifiable {
    private EList<DataElementPrototype> dataElements = new BasicEList<>();

    public EList<DataElementPrototype> getDataElements() { return dataElements; }
}
