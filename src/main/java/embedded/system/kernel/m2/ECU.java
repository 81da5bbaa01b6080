package embedded.system.kernel.m2;

/** An electronic control unit, sender of frames and producer of signals. */
public class ECU {
    private final String name;

    public ECU(String name) { this.name = name; }
    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
