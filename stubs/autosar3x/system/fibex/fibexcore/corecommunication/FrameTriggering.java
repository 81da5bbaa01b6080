// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.corecommunication;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.system.fibex.fibexcore.coretopology.FramePort;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** A frame on a channel; period in ms, 0 = none. */
public class FrameTriggering extends Identifiable {
    private Frame frame;
    private int identifier;
    private double period;
    private EList<FramePort> framePorts = new BasicEList<>();

    public Frame getFrame() { return frame; }
    public void setFrame(Frame v) { frame = v; }
    public int getIdentifier() { return identifier; }
    public void setIdentifier(int v) { identifier = v; }
    public double getPeriod() { return period; }
    public void setPeriod(double v) { period = v; }
    public EList<FramePort> getFramePorts() { return framePorts; }
}
