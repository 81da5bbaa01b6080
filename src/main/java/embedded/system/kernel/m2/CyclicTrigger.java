package embedded.system.kernel.m2;

/** The activation of a frame or a function call: its period (ms, null when none). */
public class CyclicTrigger {
    private final Double period;

    /** Offset and jitter are not kept: the analysis takes jitters from signals. */
    public CyclicTrigger(Double period, double offset, double jitter) { this.period = period; }
    public Double getPeriod() { return period; }
}
