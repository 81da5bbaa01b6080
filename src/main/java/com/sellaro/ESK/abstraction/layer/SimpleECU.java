package com.sellaro.ESK.abstraction.layer;

import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;

import java.util.ArrayList;

/** An ECU instance as a node of the ECU/channel graph, with its channels and a search mark. */
public class SimpleECU {
    private final EcuInstance ecuInstance;
    private final ArrayList<SimpleBus> buses = new ArrayList<>();
    private int mark;

    public SimpleECU(EcuInstance ecuInstance) {
        this.ecuInstance = ecuInstance;
    }

    public EcuInstance getEcuInstance() { return ecuInstance; }
    public ArrayList<SimpleBus> getBuses() { return buses; }
    public int getMark() { return mark; }
    public void setMark(int mark) { this.mark = mark; }

    @Override
    public String toString() {
        return ecuInstance.getShortName();
    }
}
