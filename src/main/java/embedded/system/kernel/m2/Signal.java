package embedded.system.kernel.m2;

import java.util.ArrayList;
import java.util.HashMap;

/** A signal: size in bits, timing in ms (null = unknown), and its frames with its position in each. */
public class Signal {
    private final String name;
    private final ECU ecu;
    private final int size;
    private Double cycle;
    private Double deadline;
    private Double jitter;
    private boolean sporadic;
    private final ArrayList<Frame> frames = new ArrayList<>();
    private final HashMap<Frame, Integer> positions = new HashMap<>();

    public Signal(String name, ECU ecu, int size, Double cycle, Double deadline, Double jitter, boolean sporadic) {
        this.name = name;
        this.ecu = ecu;
        this.size = size;
        this.cycle = cycle;
        this.deadline = deadline;
        this.jitter = jitter;
        this.sporadic = sporadic;
    }

    public String getName() { return name; }
    public int getSize() { return size; }
    public ECU getEcu() { return ecu; }

    /** @return its frame on that bus (the same Bus object), or null */
    public Frame getFrame(Bus bus) {
        for (Frame f : frames) {
            if (f.getBus() == bus) {
                return f;
            }
        }
        return null;
    }

    public ArrayList<Frame> getFrames() { return frames; }

    public void addFrame(Frame frame) {
        if (!frames.contains(frame)) {
            frames.add(frame);
        }
    }

    /** @return its first bit in that frame, -1 when not in it */
    public int getPosition(Frame frame) { return positions.getOrDefault(frame, -1); }
    public void setPosition(int position, Frame frame) { positions.put(frame, position); }
    public Double getCycle() { return cycle; }
    public void setCycle(Double cycle) { this.cycle = cycle; }
    public Double getDeadline() { return deadline; }
    public void setDeadline(Double deadline) { this.deadline = deadline; }
    public Double getJitter() { return jitter; }
    public void setJitter(Double jitter) { this.jitter = jitter; }
    public boolean isSporadic() { return sporadic; }
    public void setSporadic(boolean sporadic) { this.sporadic = sporadic; }

    @Override
    public String toString() { return name; }
}
