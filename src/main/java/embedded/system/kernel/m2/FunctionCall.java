package embedded.system.kernel.m2;

/** A call of a function on an ECU, the producer named by an allocation. */
public class FunctionCall {
    private final String name;

    public FunctionCall(String name, ECU ecu, String function, double wcet, int priority,
            CyclicTrigger trigger) { this.name = name; }

    @Override
    public String toString() { return name; }
}
