package network.analyser.synthesis;

import embedded.system.kernel.m2.Allocation;
import embedded.system.kernel.m2.Bus;
import embedded.system.kernel.m2.CyclicTrigger;
import embedded.system.kernel.m2.ECU;
import embedded.system.kernel.m2.Frame;
import embedded.system.kernel.m2.Signal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Objects;

/** Builds the frames of a bus for the allocations that have none, ECU by ECU. */
public class CanMatrixOptimizer {
    private static final int MAX_SIZE = 64; // bits, as Frame.getMaxSize()

    protected Bus bus;
    protected FrameBuilder builder;
    protected ArrayList<Frame> generatedFrames = new ArrayList<>();
    private boolean dynamic;

    public CanMatrixOptimizer(Bus bus, FrameBuilder builder) {
        this.bus = bus;
        this.builder = builder;
    }

    /** @return the frames built (for all the given ECUs) */
    public ArrayList<Frame> generateFrames(ArrayList<ECU> ecus, ArrayList<Allocation> allocs) {
        ArrayList<String> marks = new ArrayList<>();
        for (ECU e : ecus) {
            ArrayList<Allocation> allocSurEcu = new ArrayList<>(allocs);
            allocSurEcu.removeIf(a -> a.getEcu() != e);
            strategy(allocSurEcu, 1, marks, false);
        }
        return generatedFrames;
    }

    /** Places each signal not in marks in an existing or new frame (dynamic: sporadic ones share). @return bus load */
    protected double strategy(ArrayList<Allocation> allocSurEcu, int level, ArrayList<String> marks, boolean dynamic) {
        this.dynamic = dynamic;
        ArrayList<Allocation> rest = new ArrayList<>();
        for (Allocation a : allocSurEcu) {
            if (!marks.contains(a.getSignal().getName())) {
                marks.add(a.getSignal().getName());
                rest.add(a);
                builder.searchCandidateFrame(bus, a, level);
            }
        }
        rest.removeIf(a -> a.getSignal().getFrame(bus) != null);
        buildFrames(rest);
        return new Analyser(bus, true, 0, 0).getLoad();
    }

    /** Packs the signals into new frames: one cycle and sender per frame, largest first, first fit. */
    protected void buildFrames(ArrayList<Allocation> allocSurEcu) {
        ArrayList<Allocation> sorted = new ArrayList<>(allocSurEcu);
        sorted.sort(Comparator.comparingInt(Allocation::getSize).reversed());
        ArrayList<ArrayList<Allocation>> bins = new ArrayList<>();
        for (Allocation a : sorted) {
            ArrayList<Allocation> bin = null;
            for (ArrayList<Allocation> b : bins) {
                if (fits(b, a)) {
                    bin = b;
                    break;
                }
            }
            if (bin == null) {
                bin = new ArrayList<>();
                bins.add(bin);
            }
            bin.add(a);
        }
        for (ArrayList<Allocation> bin : bins) {
            Allocation first = bin.get(0);
            double cycle = computeCycle(first, first.getSignal());
            double deadline = bin.stream().map(a -> a.getSignal().getDeadline()).filter(Objects::nonNull)
                    .mapToDouble(d -> d).min().orElse(cycle);
            Double period = alone(first) || cycle <= 0 ? null : cycle;
            ECU e = first.getEcu();
            Frame f = new Frame(newName(e), -1, deadline, 0, bus, e, new CyclicTrigger(period, 0, 0));
            int p = 0;
            for (Allocation a : bin) {
                Signal s = a.getSignal();
                s.addFrame(f);
                f.getSignals().add(s);
                s.setPosition(p, f);
                p += s.getSize();
            }
            f.updateDLC();
            generatedFrames.add(f);
        }
        assignIds();
    }

    /** @return the allocation's cycle, else the signal's, else 0 */
    public double computeCycle(Allocation a, Signal sig) {
        Double c = a.getCycle() != null ? a.getCycle() : sig.getCycle();
        return c == null ? 0 : c;
    }

    private boolean alone(Allocation a) {
        return a.getSignal().isSporadic() && !dynamic;
    }

    private boolean fits(ArrayList<Allocation> bin, Allocation a) {
        Allocation first = bin.get(0);
        int size = bin.stream().mapToInt(Allocation::getSize).sum() + a.getSize();
        return !alone(first) && !alone(a) && first.getEcu() == a.getEcu() && size <= MAX_SIZE
                && computeCycle(first, first.getSignal()) == computeCycle(a, a.getSignal());
    }

    private String newName(ECU ecu) {
        int n = 1;
        while (named(ecu + "_" + bus.getName() + "_" + n)) {
            n++;
        }
        return ecu + "_" + bus.getName() + "_" + n;
    }

    private boolean named(String name) {
        return bus.getFrames().stream().anyMatch(f -> f.getName().equals(name));
    }

    /** Gives the built frames the ids free on the bus, lower ids to shorter deadlines. */
    private void assignIds() {
        HashSet<Integer> used = new HashSet<>();
        for (Frame f : bus.getFrames()) {
            if (!generatedFrames.contains(f)) {
                used.add(f.getFrameId());
            }
        }
        ArrayList<Frame> byDeadline = new ArrayList<>(generatedFrames);
        byDeadline.sort(Comparator.comparingDouble(f -> f.getDeadline() > 0 ? f.getDeadline() : Double.MAX_VALUE));
        int id = 1;
        for (Frame f : byDeadline) {
            while (used.contains(id)) {
                id++;
            }
            f.setFrameId(id++);
        }
    }
}
