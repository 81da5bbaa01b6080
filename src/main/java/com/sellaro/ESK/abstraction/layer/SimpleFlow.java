package com.sellaro.ESK.abstraction.layer;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.PPortPrototype;
import autosar3x.swcomponent.components.RPortPrototype;
import autosar3x.swcomponent.portinterface.DataElementPrototype;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;
import autosar3x.system.fibex.fibexcore.coretopology.PhysicalChannel;

import java.util.ArrayList;

/**
 * A data element sent by a provided port to its required ports; its scope is the System when they sit on
 * different ECUs, else the producer's ECU.
 */
public class SimpleFlow {
    private final DataElementPrototype data;
    private final PPortPrototype ppp;
    /**
     * Required ports fed by this flow; one port appears twice when two connectors join the same
     * pair.
     */
    private final ArrayList<RPortPrototype> rpps = new ArrayList<>();
    /**
     * Null when neither producer nor requesters are mapped to an ECU.
     */
    private Identifiable scope;
    /**
     * Null when no data mapping names the producer port.
     */
    private SystemSignal signal;
    /**
     * carries() counts every channel listed here as carrying the flow's signal.
     */
    private final ArrayList<PhysicalChannel> channels = new ArrayList<>();

    public SimpleFlow(DataElementPrototype data, PPortPrototype ppp) {
        this.data = data;
        this.ppp = ppp;
    }

    /** The data element's short name. */
    public String getName() { return data.getShortName(); }
    public DataElementPrototype getData() { return data; }
    public PPortPrototype getPPP() { return ppp; }
    public ArrayList<RPortPrototype> getRPPs() { return rpps; }
    public Identifiable getScope() { return scope; }
    public void setScope(Identifiable scope) { this.scope = scope; }
    public SystemSignal getSignal() { return signal; }
    public void setSignal(SystemSignal signal) { this.signal = signal; }
    public ArrayList<PhysicalChannel> getChannels() { return channels; }
}
