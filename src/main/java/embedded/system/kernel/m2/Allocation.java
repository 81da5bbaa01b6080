package embedded.system.kernel.m2;

/** A signal to be sent on a bus by an ECU, with the cycle it is needed at (null: the signal's). */
public class Allocation {
    private final String flow;
    private final FunctionCall functionCall;
    private final ECU ecu;
    private final Bus bus;
    private final Signal signal;
    private final Double cycle;

    public Allocation(String flow, FunctionCall fc, ECU ecu, Bus bus, Signal signal, Double cycle) {
        this.flow = flow;
        this.functionCall = fc;
        this.ecu = ecu;
        this.bus = bus;
        this.signal = signal;
        this.cycle = cycle;
    }

    public String getFlow() { return flow; }
    public FunctionCall getFunctionCall() { return functionCall; }
    public ECU getEcu() { return ecu; }
    public Bus getBus() { return bus; }
    public Signal getSignal() { return signal; }
    public Double getCycle() { return cycle; }

    /** @return the size of the signal in bits */
    public int getSize() { return signal.getSize(); }
}
