package embedded.system.kernel.m2;

/** The communication matrix of a bus: a bus read with its frames. */
public class Matrix {
    private final Bus bus;

    public Matrix(Bus bus) { this.bus = bus; }
    public Bus getBus() { return bus; }
}
