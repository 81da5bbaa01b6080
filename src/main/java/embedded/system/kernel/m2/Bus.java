package embedded.system.kernel.m2;

import java.util.ArrayList;

/** A communication bus (a CAN cluster) and the frames it carries. */
public class Bus {
    private final String name;
    private final double speed;
    private final String technoLabel;
    private final ArrayList<Frame> frames = new ArrayList<>();

    public Bus(String name, double speed, String technoLabel) {
        this.name = name;
        this.speed = speed;
        this.technoLabel = technoLabel;
    }

    public String getName() { return name; }

    /** @return the speed in bit/s */
    public double getSpeed() { return speed; }
    public String getTechnoLabel() { return technoLabel; }
    public ArrayList<Frame> getFrames() { return frames; }

    @Override
    public String toString() { return name; }
}
