package network.analyser.synthesis;

import embedded.system.kernel.m2.Bus;
import embedded.system.kernel.m2.Frame;
import embedded.system.kernel.m2.Signal;

import java.util.LinkedHashMap;
import java.util.Objects;

/** Worst-case response times of the periodic frames of a CAN bus; times in ms. */
public class Analyser {
    private final boolean basic;
    private final double tau;
    private final LinkedHashMap<Frame, Double> costs = new LinkedHashMap<>();
    private double load;

    /** basic: "Basic" algorithm, else "Revised"; err: "Error %"; mbs: "Max Bit Stuffing" (0 = none). */
    public Analyser(Bus bus, boolean basic, int err, int mbs) {
        this.basic = basic;
        tau = 1000 / bus.getSpeed();
        for (Frame f : bus.getFrames()) {
            if (f.isExcludeFromTimingAnalysis()) {
                continue;
            }
            int dlc = f.getDlc();
            // Frame bits are 47 overhead bits, 8 per data byte and stuff bits capped at mbs. For
            // dlc 8: 47 + 64 + min(mbs, 24), so 111 bits with mbs 0 and 135 with no cap.
            int bits = 47 + 8 * dlc + Math.min(mbs, (34 + 8 * dlc - 1) / 4);
            // err inflates the cost, e.g. err 10 multiplies it by 1.1.
            double c = bits * tau * (1 + err / 100.0);
            costs.put(f, c);
            // A zero period makes the load Infinity.
            load += c / f.getPeriod();
        }
    }

    /** @return the bus load, sum of C/T (1 = 100 %) */
    public double getLoad() {
        return load;
    }

    /** @return the worst-case response time of an analysed frame; above its deadline when it misses it */
    public double getResponseTimeMax(Frame f) {
        // Excluded frames have no cost, so asking for one fails on unboxing null; report() skips
        // them.
        double c = costs.get(f);
        // The basic algorithm starts blocking at 0; the revised one starts at the frame's own
        // cost. Either takes the largest cost of any higher-id frame.
        double blocking = basic ? 0 : c;
        for (Frame k : costs.keySet()) {
            if (k.getFrameId() > f.getFrameId()) {
                blocking = Math.max(blocking, costs.get(k));
            }
        }
        double w = blocking;
        while (true) {
            double next = blocking;
            for (Frame k : costs.keySet()) {
                // Frames with a lower or equal id interfere; tau is added to the window.
                if (k != f && k.getFrameId() <= f.getFrameId()) {
                    next += Math.ceil((w + jitter(k) + tau) / k.getPeriod()) * costs.get(k);
                }
            }
            double r = jitter(f) + next + c;
            // The loop stops at the fixed point or once past the deadline, so an overloaded bus
            // still returns.
            if (next == w || r > f.getDeadline()) {
                return r;
            }
            w = next;
        }
    }

    private static double jitter(Frame f) {
        // Largest jitter among the frame's signals, 0 when none is set.
        return f.getSignals().stream().map(Signal::getJitter).filter(Objects::nonNull).mapToDouble(j -> j).max()
                .orElse(0);
    }
}
