package com.sellaro.ESK.abstraction.layer;

import static org.junit.Assert.*;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.swcomponent.components.RPortPrototype;
import autosar3x.swcomponent.composition.AssemblyConnectorPrototype;
import autosar3x.system.System;
import autosar3x.system.fibex.fibex4can.cantopology.CanCluster;
import autosar3x.system.fibex.fibexcore.corecommunication.ISignalTriggering;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;
import autosar3x.system.fibex.fibexcore.coretopology.PhysicalChannel;
import autosar3x.system.fibex.fibexcore.coretopology.SignalPort;
import com.geensys.ab.example.ExampleModel;
import com.sellaro.network.analyser.synthesis30.wizards.SystemSignalGenerator;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.Test;

public class SystemSignalGeneratorTest {

    @Test
    public void createsSignalTriggeringAndPortsAlongThePath() throws Exception {
        ARPackage pack = ExampleModel.build("Demo");
        File csv = File.createTempFile("ssg", ".csv");
        SystemSignalGenerator ssg = run(pack, csv);
        // Index 3 is the signal generated after the model's S1 to S3.
        SystemSignal door = ssg.signals.get(3);
        assertEquals("DoorOpen/1", door.getShortName() + "/" + door.getLength());
        assertSame(pack, door.getARPackage());
        PhysicalChannel ch = ssg.channels.get(0);
        // Index 0 holds the channel's existing triggering, so the new one is second.
        ISignalTriggering ist = ch.getISignalTriggerings().get(1);
        assertSame(door, ist.getSignal().getSystemSignal());
        // Ports are listed receiver first: ECU1 reads and ECU3 sends.
        assertEquals(List.of("ECU1 IN", "ECU3 OUT"), ports(ist));
        assertEquals(List.of(door), ssg.getGeneratedSignals(ch.getCommunicationCluster()));
        assertEquals(5, ssg.systemMapping.getDataMappings().size());
        // The fourth flow's producer port must now resolve to the generated signal.
        assertSame(door, ssg.searchDataMappingProducer(ssg.flows.get(3).getData(), ssg.flows.get(3).getPPP()).getSignal());
        ssg.export();
        assertTrue(Files.readAllLines(csv.toPath()).contains("ALLOC;DoorOpen;;;ECU3;CAN1;;;;1000.0;;;;;;swc3;DoorOpen"));
    }

    @Test
    public void findsNoPathWhereNoChannelJoinsTheEcus() throws Exception {
        ARPackage pack = ExampleModel.build("Demo");
        EcuInstance ecu4 = new EcuInstance();
        ecu4.setShortName("ECU4");
        ecu4.setARPackage(pack);
        ((System) pack.getElements().get(0)).getMapping().getSwMappings().get(0).setEcuInstance(ecu4);
        SystemSignalGenerator ssg = run(pack, File.createTempFile("ssg", ".csv"));
        assertEquals("DoorOpen", ssg.signals.get(3).getShortName());
        // The signal is still generated, but no triggering is added and no cluster counts as
        // impacted.
        assertEquals(1, ssg.channels.get(0).getISignalTriggerings().size());
        assertTrue(ssg.getImpactedClusters().isEmpty());
        // nor from a producer that no ECU runs
        pack = ExampleModel.build("Demo");
        ((System) pack.getElements().get(0)).getMapping().getSwMappings().remove(2);
        ssg = run(pack, File.createTempFile("ssg", ".csv"));
        assertEquals("DoorOpen", ssg.signals.get(3).getShortName());
        assertTrue(ssg.getImpactedClusters().isEmpty());
    }

    @Test
    public void routesTheSignalAcrossChannels() throws Exception {
        // ECU3 -CAN1- ECU2 -CAN2- ECU1, DoorOpen read on ECU1 and on the gateway ECU2
        ARPackage pack = ExampleModel.build("Demo");
        PhysicalChannel can1 = ((CanCluster) pack.getElements().get(2)).getPhysicalChannels().get(0);
        // The list is copied first, so the indices below still name the same ECUs after the
        // removal.
        List<EcuInstance> ecus = new ArrayList<>(can1.getEcuInstances());
        can1.getEcuInstances().remove(ecus.get(0));
        PhysicalChannel can2 = addChannel(pack, ecus.get(1), ecus.get(0));
        System sys = (System) pack.getElements().get(0);
        AssemblyConnectorPrototype door = sys.getSoftwareComposition().getConnectors().get(3);
        RPortPrototype onEcu2 = new RPortPrototype();
        // This component type is the one the test runs on ECU2, the gateway.
        onEcu2.setComponentType(sys.getMapping().getSwMappings().get(1).getComponentPrototypes().get(0).getType());
        AssemblyConnectorPrototype toEcu2 = new AssemblyConnectorPrototype();
        toEcu2.setProvider(door.getProvider());
        toEcu2.setRequester(onEcu2);
        sys.getSoftwareComposition().getConnectors().add(toEcu2);
        SystemSignalGenerator ssg = run(pack, File.createTempFile("ssg", ".csv"));
        // On CAN2, ECU2 forwards the signal and ECU1 receives it.
        assertEquals(List.of("ECU1 IN", "ECU2 OUT"), ports(can2.getISignalTriggerings().get(0)));
        // The flow lists its channels in order from the producer's side.
        assertEquals(List.of(can1, can2), ssg.flows.get(3).getChannels());

        // the producer ECU3 on CAN1 and CAN2, the consumer ECU1 on CAN2 alone: one path
        pack = ExampleModel.build("Demo");
        can1 = ((CanCluster) pack.getElements().get(2)).getPhysicalChannels().get(0);
        ecus = new ArrayList<>(can1.getEcuInstances());
        can1.getEcuInstances().remove(ecus.get(0));
        // This time CAN2 joins ECU3 and ECU1 directly.
        can2 = addChannel(pack, ecus.get(2), ecus.get(0));
        run(pack, File.createTempFile("ssg", ".csv"));
        // CAN1 keeps only its existing triggering, because the direct CAN2 path is used.
        assertEquals(1, can1.getISignalTriggerings().size());
        assertEquals(List.of("ECU1 IN", "ECU3 OUT"), ports(can2.getISignalTriggerings().get(0)));
    }

    private static PhysicalChannel addChannel(ARPackage pack, EcuInstance... ecus) {
        CanCluster can = new CanCluster();
        can.setShortName("CAN2");
        can.setARPackage(pack);
        PhysicalChannel ch = new PhysicalChannel();
        ch.setShortName("CAN2_Channel");
        ch.setCommunicationCluster(can);
        ch.getEcuInstances().addAll(List.of(ecus));
        return ch;
    }

    private static List<String> ports(ISignalTriggering ist) {
        List<String> ports = new ArrayList<>();
        for (SignalPort p : ist.getSignalPorts()) {
            ports.add(p.getEcuInstance().getShortName() + " " + p.getCommunicationDirection());
        }
        return ports;
    }

    /**
     * toAutosar opens modal dialogs, so the presser is armed before the call. The finally block
     * stops it even when toAutosar throws.
     */
    private static SystemSignalGenerator run(ARPackage pack, File csv) {
        SystemSignalGenerator ssg = new SystemSignalGenerator();
        ssg.setTempFile(csv);
        assertTrue(ssg.fromAutosarModel(pack));
        answering = true;
        pressOkSoon(Display.getDefault());
        try {
            ssg.toAutosar();
        } finally {
            answering = false;
        }
        return ssg;
    }

    /**
     * This flag is read by timer callbacks that run on the display thread.
     */
    private static boolean answering;

    /** Presses OK on each dialog that opens until toAutosar returns. */
    private static void pressOkSoon(Display display) {
        // The timer re-arms itself every 200 ms and presses at most one OK per tick.
        display.timerExec(200, () -> {
            if (!answering) {
                return;
            }
            // There is no active shell while no dialog is open.
            Button ok = display.getActiveShell() == null ? null : okButton(display.getActiveShell());
            if (ok != null) {
                ok.notifyListeners(SWT.Selection, new Event());
            }
            pressOkSoon(display);
        });
    }

    /**
     * This is a depth-first search; it returns the first button whose text is exactly "OK".
     */
    private static Button okButton(Composite parent) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Button && "OK".equals(((Button) c).getText())) {
                return (Button) c;
            }
            Button b = c instanceof Composite ? okButton((Composite) c) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
