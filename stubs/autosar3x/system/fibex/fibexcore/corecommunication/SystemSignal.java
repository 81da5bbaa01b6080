// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.corecommunication;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.datatype.datatypes.PrimitiveType;

/** A signal of the system; length in bits. */
public class SystemSignal extends Identifiable {
    private PrimitiveType dataType;
    private int length;

    public void setDataType(PrimitiveType v) { dataType = v; }
    public int getLength() { return length; }
    public void setLength(int v) { length = v; }
}
