// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.portinterface;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.datatype.datatypes.PrimitiveType;

/** A data element of an interface. */
public class DataElementPrototype extends Identifiable {
    private SenderReceiverInterface senderReceiverInterface;
    private PrimitiveType type;

    public SenderReceiverInterface getSenderReceiverInterface() { return senderReceiverInterface; }
    public void setSenderReceiverInterface(SenderReceiverInterface v) { senderReceiverInterface = v; v.getDataElements().add(this); }
    public PrimitiveType getType() { return type; }
    public void setType(PrimitiveType v) { type = v; }
}
