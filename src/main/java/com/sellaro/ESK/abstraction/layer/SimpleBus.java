package com.sellaro.ESK.abstraction.layer;

import autosar3x.system.fibex.fibexcore.coretopology.PhysicalChannel;

import java.util.ArrayList;

/** A physical channel as a node of the ECU/channel graph, with the ECUs it connects and a search mark. */
public class SimpleBus {
    private final PhysicalChannel channel;
    private final ArrayList<SimpleECU> ecus = new ArrayList<>();
    private int mark;

    public SimpleBus(PhysicalChannel channel) {
        this.channel = channel;
    }

    public PhysicalChannel getChannel() { return channel; }
    public ArrayList<SimpleECU> getEcus() { return ecus; }
    public int getMark() { return mark; }
    public void setMark(int mark) { this.mark = mark; }

    @Override
    public String toString() {
        return channel.getShortName();
    }
}
