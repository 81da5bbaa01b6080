// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.corecommunication;

/** A system signal in a frame at a start bit (the PDU level left out). */
public class SignalToFrameMapping {
    private SystemSignal signal;
    private int startPosition;

    public SystemSignal getSignal() { return signal; }
    public void setSignal(SystemSignal v) { signal = v; }
    public int getStartPosition() { return startPosition; }
    public void setStartPosition(int v) { startPosition = v; }
}
