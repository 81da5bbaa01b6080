package com.sellaro.ESK.abstraction.layer;

import static org.junit.Assert.*;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.system.System;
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
        SystemSignal door = ssg.signals.get(3);
        assertEquals("DoorOpen/1", door.getShortName() + "/" + door.getLength());
        assertSame(pack, door.getARPackage());
        PhysicalChannel ch = ssg.channels.get(0);
        ISignalTriggering ist = ch.getISignalTriggerings().get(1);
        assertSame(door, ist.getSignal().getSystemSignal());
        List<String> ports = new ArrayList<>();
        for (SignalPort p : ist.getSignalPorts()) {
            ports.add(p.getEcuInstance().getShortName() + " " + p.getCommunicationDirection());
        }
        assertEquals(List.of("ECU1 IN", "ECU3 OUT"), ports);
        assertEquals(List.of(door), ssg.getGeneratedSignals(ch.getCommunicationCluster()));
        assertEquals(5, ssg.systemMapping.getDataMappings().size());
        assertSame(door, ssg.searchDataMappingProducer(ssg.flows.get(3).getData()).getSignal());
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
        assertEquals(1, ssg.channels.get(0).getISignalTriggerings().size());
        assertTrue(ssg.getImpactedClusters().isEmpty());
    }

    private static SystemSignalGenerator run(ARPackage pack, File csv) {
        SystemSignalGenerator ssg = new SystemSignalGenerator();
        ssg.setTempFile(csv);
        assertTrue(ssg.fromAutosarModel(pack));
        pressOkSoon(Display.getDefault());
        ssg.toAutosar();
        return ssg;
    }

    private static void pressOkSoon(Display display) {
        display.timerExec(200, () -> {
            Button ok = display.getActiveShell() == null ? null : okButton(display.getActiveShell());
            if (ok == null) {
                pressOkSoon(display);
            } else {
                ok.notifyListeners(SWT.Selection, new Event());
            }
        });
    }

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
