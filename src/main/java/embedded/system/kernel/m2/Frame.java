package embedded.system.kernel.m2;

import java.util.ArrayList;

/** A CAN frame on a bus: id, deadline (ms), dlc (bytes), sender and signals; no period = event frame. */
public class Frame {
    private final String name;
    private int frameId;
    private final double deadline;
    private int dlc;
    private final Bus bus;
    private final ECU ecu;
    private final CyclicTrigger trigger;
    private final ArrayList<Signal> signals = new ArrayList<>();

    /** Creates the frame and enters it in {@code bus.getFrames()}. */
    public Frame(String name, int id, double deadline, int dlc, Bus bus, ECU ecu, CyclicTrigger trigger) {
        this.name = name;
        this.frameId = id;
        this.deadline = deadline;
        this.dlc = dlc;
        this.bus = bus;
        this.ecu = ecu;
        this.trigger = trigger;
        bus.getFrames().add(this);
    }

    public String getName() { return name; }
    public int getFrameId() { return frameId; }
    public void setFrameId(int frameId) { this.frameId = frameId; }
    public double getDeadline() { return deadline; }
    public int getDlc() { return dlc; }
    public Bus getBus() { return bus; }
    public ECU getEcu() { return ecu; }
    public CyclicTrigger getTrigger() { return trigger; }
    public ArrayList<Signal> getSignals() { return signals; }

    /** @return the payload limit in bits */
    public int getMaxSize() { return 64; }

    /** @return the bits used: the end of its last signal */
    public int computeSize() {
        int size = 0;
        for (Signal s : signals) {
            size = Math.max(size, s.getPosition(this) + s.getSize());
        }
        return size;
    }

    public void updateDLC() { dlc = (computeSize() + 7) / 8; }
    public boolean isSegmented() { return false; }
    public boolean isEvent() { return trigger == null || trigger.getPeriod() == null || trigger.getPeriod() <= 0; }

    /** @return the period in ms, 0 when none */
    public double getPeriod() { return isEvent() ? 0 : trigger.getPeriod(); }
    public boolean isExcludeFromTimingAnalysis() { return isEvent(); }

    @Override
    public String toString() { return name; }
}
