package com.sellaro.ESK.abstraction.layer;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.PPortPrototype;
import autosar3x.swcomponent.components.PortPrototype;
import autosar3x.swcomponent.components.RPortPrototype;
import autosar3x.swcomponent.composition.AssemblyConnectorPrototype;
import autosar3x.swcomponent.composition.ComponentPrototype;
import autosar3x.swcomponent.composition.CompositionType;
import autosar3x.swcomponent.internalbehavior.InternalBehavior;
import autosar3x.swcomponent.portinterface.DataElementPrototype;
import autosar3x.system.SwcToEcuMapping;
import autosar3x.system.System;
import autosar3x.system.SystemMapping;
import autosar3x.system.datamapping.SenderReceiverToSignalMapping;
import autosar3x.system.fibex.fibex4can.cantopology.CanCluster;
import autosar3x.system.fibex.fibexcore.corecommunication.Frame;
import autosar3x.system.fibex.fibexcore.corecommunication.FrameTriggering;
import autosar3x.system.fibex.fibexcore.corecommunication.ISignal;
import autosar3x.system.fibex.fibexcore.corecommunication.ISignalTriggering;
import autosar3x.system.fibex.fibexcore.corecommunication.SignalToFrameMapping;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;
import autosar3x.system.fibex.fibexcore.corecommunication.communicationDirectionType;
import autosar3x.system.fibex.fibexcore.coretopology.EcuCommPortInstance;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;
import autosar3x.system.fibex.fibexcore.coretopology.FramePort;
import autosar3x.system.fibex.fibexcore.coretopology.PhysicalChannel;
import autosar3x.system.fibex.fibexcore.coretopology.SignalPort;
import autosar3x.util.Autosar3xFactory;

import embedded.system.kernel.m2.Signal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import network.analyser.synthesis.FrameBuilder;

/**
 * Reads the system of an AUTOSAR 3.x package (topology, frames, signals, components and their flows),
 * exports it as a timing-model CSV, and writes generated frames back into the model.
 */
public class ESKAutosarAbstractionLayer {
    /**
     * Column order is the CSV layout. row() places each cell by its index in this list, so a
     * column key missing here gives index -1 and an ArrayIndexOutOfBoundsException.
     */
    private static final List<String> COLUMNS = Arrays.asList("kind", "name", "speed", "techno", "ecu", "bus",
            "frame", "id", "dlc", "cycle", "deadline", "jitter", "sporadic", "size", "position", "function", "flow");

    protected ArrayList<SimpleFlow> flows = new ArrayList<>();
    protected System sys;
    protected SystemMapping systemMapping;
    protected CompositionType compo;
    protected ArrayList<SystemSignal> signals = new ArrayList<>();
    protected HashMap<SystemSignal, Double> cycles = new HashMap<>();
    protected HashMap<SystemSignal, Double> deadlines = new HashMap<>();
    protected ArrayList<EcuInstance> ecuInstances = new ArrayList<>();
    protected HashMap<EcuInstance, SimpleECU> mapEcus = new HashMap<>();
    protected ArrayList<PhysicalChannel> channels = new ArrayList<>();
    protected HashMap<PhysicalChannel, SimpleBus> mapBus = new HashMap<>();
    protected ArrayList<FunctionMapping> mappings = new ArrayList<>();
    private File tempFile;

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    /** Reads the package's system; false when the package holds none. */
    public boolean fromAutosarModel(ARPackage pack) {
        ArrayList<InternalBehavior> behaviors = new ArrayList<>();
        for (Identifiable e : pack.getElements()) {
            if (e instanceof System) {
                sys = (System) e;
            } else if (e instanceof EcuInstance) {
                ecuInstances.add((EcuInstance) e);
                mapEcus.put((EcuInstance) e, new SimpleECU((EcuInstance) e));
            } else if (e instanceof SystemSignal) {
                signals.add((SystemSignal) e);
            } else if (e instanceof InternalBehavior) {
                behaviors.add((InternalBehavior) e);
            }
        }
        // The second pass relies on mapEcus being complete, so ECU instances are all collected
        // before any cluster is read.
        if (sys == null) {
            return false;
        }
        for (Identifiable e : pack.getElements()) {
            if (e instanceof CanCluster) {
                for (PhysicalChannel ch : ((CanCluster) e).getPhysicalChannels()) {
                    SimpleBus b = new SimpleBus(ch);
                    channels.add(ch);
                    mapBus.put(ch, b);
                    // An ECU listed on a channel but absent from the package's elements gives null
                    // from mapEcus and fails on getBuses().
                    for (EcuInstance ecu : ch.getEcuInstances()) {
                        b.getEcus().add(mapEcus.get(ecu));
                        mapEcus.get(ecu).getBuses().add(b);
                    }
                    for (ISignalTriggering ist : ch.getISignalTriggerings()) {
                        // Only positive periods are recorded; a zero period leaves cycle() to take
                        // the period of a frame carrying the signal.
                        if (ist.getPeriod() > 0) {
                            cycles.put(ist.getSignal().getSystemSignal(), ist.getPeriod());
                        }
                    }
                }
            }
        }
        systemMapping = sys.getMapping();
        compo = sys.getSoftwareComposition();
        for (SwcToEcuMapping m : systemMapping.getSwMappings()) {
            for (ComponentPrototype p : m.getComponentPrototypes()) {
                for (InternalBehavior b : behaviors) {
                    // Identity comparison: each behavior whose component is the prototype's type
                    // yields a mapping, so one prototype can map several times.
                    if (b.getComponent() == p.getType()) {
                        mappings.add(new FunctionMapping(m.getEcuInstance(), p, b));
                    }
                }
            }
        }
        for (AssemblyConnectorPrototype c : compo.getConnectors()) {
            for (DataElementPrototype d : c.getProvider().getInterface().getDataElements()) {
                SimpleFlow fx = null;
                // A flow is keyed by (data element, provider port), so connectors from the same P
                // port add their R ports to one flow.
                for (SimpleFlow f : flows) {
                    if (f.getData() == d && f.getPPP() == c.getProvider()) {
                        fx = f;
                    }
                }
                if (fx == null) {
                    fx = new SimpleFlow(d, c.getProvider());
                    flows.add(fx);
                }
                // A requester joined by two connectors to the same pair is added twice.
                fx.getRPPs().add(c.getRequester());
            }
        }
        // The scope is the producer's ECU unless some requester maps to another ECU, then the
        // whole System. An unmapped requester (null) also differs from a mapped producer. The
        // scope stays null when neither is mapped.
        for (SimpleFlow fx : flows) {
            EcuInstance prod = ecuOf(fx.getPPP());
            fx.setScope(prod);
            for (RPortPrototype r : fx.getRPPs()) {
                if (ecuOf(r) != prod) {
                    fx.setScope(sys);
                }
            }
            // Flows without a data mapping keep a null signal; flowOf() then finds them for no
            // signal.
            SimpleMapping m = searchDataMappingProducer(fx.getData(), fx.getPPP());
            if (m != null) {
                fx.setSignal(m.getSignal());
            }
        }
        return true;
    }

    /** Writes the timing-model CSV to the temp file (a BUS per CAN channel, named after its cluster). */
    public void export() throws IOException {
        // setTempFile() must run first, since a null file makes FileWriter throw. An existing file
        // is overwritten.
        try (PrintWriter w = new PrintWriter(new FileWriter(tempFile))) {
            // Row order matters to FrameBuilder.createItems. BUS rows precede rows that name a
            // bus. FRAME and SIGNAL rows precede the MAPPING and ALLOC rows that look them up.
            w.println(String.join(";", COLUMNS));
            for (PhysicalChannel ch : channels) {
                // Buses are named after the cluster, so two channels of one cluster get the same
                // name and readers resolve both to the first.
                row(w, "BUS", bus(ch), "speed", ch.getCommunicationCluster().getBaudrate(), "techno", "CAN");
            }
            for (EcuInstance e : ecuInstances) {
                row(w, "ECU", e.getShortName());
            }
            for (PhysicalChannel ch : channels) {
                for (FrameTriggering ft : ch.getFrameTriggerings()) {
                    // A zero period is written as an empty cell, which FrameBuilder reads back as
                    // null.
                    Double period = ft.getPeriod() > 0 ? ft.getPeriod() : null;
                    row(w, "FRAME", ft.getFrame().getShortName(), "bus", bus(ch), "ecu", name(sender(ft)),
                            "id", ft.getIdentifier(), "dlc", ft.getFrame().getFrameLength(),
                            "cycle", period, "deadline", period);
                }
            }
            for (SystemSignal s : signals) {
                // Both cycle and deadline fall back to the period of the first frame carrying the
                // signal. Without one, the cell stays empty.
                row(w, "SIGNAL", s.getShortName(), "ecu", name(producer(s)), "size", s.getLength(),
                        "cycle", cycle(s, cycles), "deadline", cycle(s, deadlines), "sporadic", false);
            }
            for (PhysicalChannel ch : channels) {
                for (FrameTriggering ft : ch.getFrameTriggerings()) {
                    for (SignalToFrameMapping m : ft.getFrame().getSignalMappings()) {
                        row(w, "MAPPING", m.getSignal().getShortName(), "bus", bus(ch), "frame",
                                ft.getFrame().getShortName(), "position", m.getStartPosition());
                    }
                }
            }
            for (SystemSignal s : signals) {
                SimpleFlow fx = flowOf(s);
                FunctionMapping fm = fx == null ? null : mappingOf(fx.getPPP());
                for (PhysicalChannel ch : channels) {
                    // A channel carries the signal through a triggering, a frame mapping or the
                    // flow's channel list. fx may be null for a signal without flow.
                    if (carries(ch, s, fx)) {
                        row(w, "ALLOC", s.getShortName(), "bus", bus(ch), "ecu", name(producer(s)),
                                "function", fm == null ? null : fm.getProto().getShortName(), "cycle", cycle(s, cycles),
                                "flow", fx == null ? null : fx.getName());
                    }
                }
            }
        }
    }

    /**
     * Enters the new frames (with their signals) on their channel, and the inserted signals into the completed
     * frames; a channel is found by its cluster's short name: channelName, or the frame's bus name when empty.
     */
    public void toAutosar(FrameBuilder fb, ARPackage pack, ArrayList<embedded.system.kernel.m2.Frame> newFrames,
            ArrayList<embedded.system.kernel.m2.Frame> completedFrames, ArrayList<Signal> insertedSignals,
            ArrayList<Signal> unaffectedSignals, String channelName) {
        // Each new frame gets a triggering on its channel. The OUT frame port marks its sender,
        // which sender() reads back when exporting.
        for (embedded.system.kernel.m2.Frame f : newFrames) {
            Frame frame = new Frame();
            TripailleAutosar.setShortNameLongNameUUID(frame, f.getName());
            frame.setARPackage(pack);
            frame.setFrameLength(f.getDlc());
            for (Signal s : f.getSignals()) {
                addSignal(pack, frame, s, s.getPosition(f));
            }
            FrameTriggering ft = new FrameTriggering();
            TripailleAutosar.setShortNameLongNameUUID(ft, f.getName());
            ft.setFrame(frame);
            ft.setIdentifier(f.getFrameId());
            ft.setPeriod(f.getPeriod());
            if (f.getEcu() != null) {
                FramePort port = new FramePort();
                TripailleAutosar.setShortNameLongNameUUID(port, f.getName());
                // An ECU name not read from the package leaves the port's ECU null.
                port.setEcuInstance(ecu(f.getEcu().getName()));
                port.setCommunicationDirection(communicationDirectionType.OUT);
                ft.getFramePorts().add(port);
            }
            // The frame's bus (or channelName) must match a channel read by fromAutosarModel;
            // otherwise channel() returns null and this call fails.
            channel(channelName, f).getFrameTriggerings().add(ft);
        }
        for (embedded.system.kernel.m2.Frame f : completedFrames) {
            for (FrameTriggering ft : channel(channelName, f).getFrameTriggerings()) {
                // Matching is by frame short name, so every triggering of that name on the channel
                // receives the signals.
                if (ft.getFrame().getShortName().equals(f.getName())) {
                    for (Signal s : insertedSignals) {
                        // A negative position means the signal is not placed in this frame.
                        if (s.getPosition(f) >= 0) {
                            addSignal(pack, ft.getFrame(), s, s.getPosition(f));
                        }
                    }
                    // The length only grows: stored 4 with dlc 6 gives 6, stored 8 with dlc 6
                    // keeps 8.
                    ft.getFrame().setFrameLength(Math.max(ft.getFrame().getFrameLength(), f.getDlc()));
                }
            }
        }
    }

    /** The data mapping of that data element on that producer (P) port, or null. */
    protected SimpleMapping searchDataMappingProducer(DataElementPrototype d, PPortPrototype ppp) {
        for (SenderReceiverToSignalMapping m : systemMapping.getDataMappings()) {
            // First mapping whose instance reference holds this very data element and P port.
            if (m.getDataElement().getDataElement() == d && m.getDataElement().getPortPrototype() == ppp) {
                return new SimpleMapping(m);
            }
        }
        return null;
    }

    protected ISignal createISignal(ARPackage pack, SystemSignal sysSig, String name) {
        ISignal isig = new ISignal();
        TripailleAutosar.setShortNameLongNameUUID(isig, name);
        isig.setARPackage(pack);
        isig.setSystemSignal(sysSig);
        return isig;
    }

    /** Triggers the ISignal on the channel with that period (ms); above 0 it becomes the signal's cycle. */
    protected ISignalTriggering createISignalTriggering(double period, String name, PhysicalChannel ch,
            SystemSignal sysSig, ISignal isig) {
        ISignalTriggering ist = new ISignalTriggering();
        TripailleAutosar.setShortNameLongNameUUID(ist, name);
        ist.setSignal(isig);
        ist.setPeriod(period);
        ch.getISignalTriggerings().add(ist);
        // As when reading, only a positive period becomes the signal's cycle, replacing any
        // earlier one.
        if (period > 0) {
            cycles.put(sysSig, period);
        }
        return ist;
    }

    /** Gives the named ECU a signal port in that direction, connected to the triggering. */
    protected void createAndConnectSignalPort(PhysicalChannel ch, String name, ISignalTriggering ist,
            communicationDirectionType dir, String ecuName) {
        SignalPort port = new SignalPort();
        TripailleAutosar.setShortNameLongNameUUID(port, name);
        // An unknown ECU name leaves the port's ECU null.
        port.setEcuInstance(ecu(ecuName));
        port.setCommunicationDirection(dir);
        ist.getSignalPorts().add(port);
    }

    private void addSignal(ARPackage pack, Frame frame, Signal s, int position) {
        SystemSignal sysSig = null;
        // Signals are matched by short name. A signal created below joins the list, so later
        // frames reuse it rather than creating another.
        for (SystemSignal x : signals) {
            if (x.getShortName().equals(s.getName())) {
                sysSig = x;
            }
        }
        if (sysSig == null) {
            sysSig = Autosar3xFactory.eINSTANCE.createSystemSignal();
            TripailleAutosar.setShortNameLongNameUUID(sysSig, s.getName());
            sysSig.setARPackage(pack);
            sysSig.setLength(s.getSize());
            signals.add(sysSig);
        }
        SignalToFrameMapping m = new SignalToFrameMapping();
        m.setSignal(sysSig);
        m.setStartPosition(position);
        frame.getSignalMappings().add(m);
    }

    private void row(PrintWriter w, String kind, String name, Object... pairs) {
        String[] cells = new String[COLUMNS.size()];
        Arrays.fill(cells, "");
        cells[0] = kind;
        cells[1] = name;
        // pairs alternate column name and value; an odd count fails on pairs[i + 1]. A null value
        // gives an empty cell.
        for (int i = 0; i < pairs.length; i += 2) {
            cells[COLUMNS.indexOf(pairs[i])] = pairs[i + 1] == null ? "" : pairs[i + 1].toString();
        }
        w.println(String.join(";", cells));
    }

    private boolean carries(PhysicalChannel ch, SystemSignal s, SimpleFlow fx) {
        for (ISignalTriggering ist : ch.getISignalTriggerings()) {
            if (ist.getSignal().getSystemSignal() == s) {
                return true;
            }
        }
        return frameOf(s, ch) != null || fx != null && fx.getChannels().contains(ch);
    }

    private FrameTriggering frameOf(SystemSignal s, PhysicalChannel ch) {
        for (FrameTriggering ft : ch.getFrameTriggerings()) {
            for (SignalToFrameMapping m : ft.getFrame().getSignalMappings()) {
                if (m.getSignal() == s) {
                    return ft;
                }
            }
        }
        return null;
    }

    /**
     * The map value wins. Otherwise the first positive frame period on any channel is used, else
     * null.
     */
    private Double cycle(SystemSignal s, HashMap<SystemSignal, Double> values) {
        if (values.containsKey(s)) {
            return values.get(s);
        }
        for (PhysicalChannel ch : channels) {
            FrameTriggering ft = frameOf(s, ch);
            if (ft != null && ft.getPeriod() > 0) {
                return ft.getPeriod();
            }
        }
        return null;
    }

    /**
     * The ECU of the flow's function mapping comes first; the sender of the first frame carrying
     * the signal is the fallback.
     */
    private EcuInstance producer(SystemSignal s) {
        SimpleFlow fx = flowOf(s);
        FunctionMapping fm = fx == null ? null : mappingOf(fx.getPPP());
        if (fm != null) {
            return fm.getEcuInst();
        }
        for (PhysicalChannel ch : channels) {
            FrameTriggering ft = frameOf(s, ch);
            if (ft != null) {
                return sender(ft);
            }
        }
        return null;
    }

    /**
     * First OUT port, or null when the triggering has none.
     */
    private EcuInstance sender(FrameTriggering ft) {
        for (EcuCommPortInstance p : ft.getFramePorts()) {
            if (p.getCommunicationDirection() == communicationDirectionType.OUT) {
                return p.getEcuInstance();
            }
        }
        return null;
    }

    private SimpleFlow flowOf(SystemSignal s) {
        for (SimpleFlow fx : flows) {
            if (fx.getSignal() == s) {
                return fx;
            }
        }
        return null;
    }

    private FunctionMapping mappingOf(PortPrototype p) {
        for (FunctionMapping fm : mappings) {
            // The first mapping of the port's component type wins, so a type mapped on several
            // ECUs resolves to the earliest.
            if (fm.getBehavior().getComponent() == p.getComponentType()) {
                return fm;
            }
        }
        return null;
    }

    private EcuInstance ecuOf(PortPrototype p) {
        FunctionMapping fm = mappingOf(p);
        return fm == null ? null : fm.getEcuInst();
    }

    private EcuInstance ecu(String name) {
        for (EcuInstance e : ecuInstances) {
            if (e.getShortName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    private PhysicalChannel channel(String channelName, embedded.system.kernel.m2.Frame f) {
        for (PhysicalChannel ch : channels) {
            // An empty channelName selects the frame's own bus name, which then must not be null.
            if (bus(ch).equals(channelName.isEmpty() ? f.getBus().getName() : channelName)) {
                return ch;
            }
        }
        return null;
    }

    private static String bus(PhysicalChannel ch) {
        return ch.getCommunicationCluster().getShortName();
    }

    private static String name(Identifiable e) {
        return e == null ? null : e.getShortName();
    }
}
