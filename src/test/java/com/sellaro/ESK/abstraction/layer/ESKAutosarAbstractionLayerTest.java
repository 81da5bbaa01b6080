package com.sellaro.ESK.abstraction.layer;

import static org.junit.Assert.*;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.swcomponent.components.PPortPrototype;
import autosar3x.swcomponent.composition.AssemblyConnectorPrototype;
import autosar3x.system.System;
import autosar3x.system.datamapping.SenderReceiverToSignalMapping;
import autosar3x.system.datamapping.instanceref.SenderReceiverToSignalMappingDataElement;
import autosar3x.system.fibex.fibexcore.corecommunication.FrameTriggering;
import autosar3x.system.fibex.fibexcore.corecommunication.SignalToFrameMapping;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;
import com.geensys.ab.example.ExampleModel;
import embedded.system.kernel.m2.*;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * Each test reads the CSV that export writes to the temp file given by setTempFile.
 */
public class ESKAutosarAbstractionLayerTest {

    @Test
    public void exportsTheExampleModel() throws Exception {
        ESKAutosarAbstractionLayer layer = new ESKAutosarAbstractionLayer();
        File csv = File.createTempFile("esk", ".csv");
        layer.setTempFile(csv);
        assertTrue(layer.fromAutosarModel(ExampleModel.build("Demo")));
        layer.export();
        // Every row has 17 fields, one per header column, and unused fields stay empty. S2 starts
        // at bit 8 because S1 ahead of it in Frame1 is 8 bits long.
        assertEquals(List.of(
                "kind;name;speed;techno;ecu;bus;frame;id;dlc;cycle;deadline;jitter;sporadic;size;position;function;flow",
                "BUS;CAN1;500000;CAN;;;;;;;;;;;;;",
                "ECU;ECU1;;;;;;;;;;;;;;;", "ECU;ECU2;;;;;;;;;;;;;;;", "ECU;ECU3;;;;;;;;;;;;;;;",
                "FRAME;Frame1;;;ECU1;CAN1;;256;8;10.0;10.0;;;;;;",
                "SIGNAL;S1;;;ECU1;;;;;10.0;10.0;;false;8;;;",
                "SIGNAL;S2;;;ECU1;;;;;10.0;10.0;;false;16;;;",
                "SIGNAL;S3;;;ECU2;;;;;20.0;;;false;16;;;",
                "MAPPING;S1;;;;CAN1;Frame1;;;;;;;;0;;",
                "MAPPING;S2;;;;CAN1;Frame1;;;;;;;;8;;",
                "ALLOC;S1;;;ECU1;CAN1;;;;10.0;;;;;;swc1;Speed",
                "ALLOC;S2;;;ECU1;CAN1;;;;10.0;;;;;;swc1;Torque",
                "ALLOC;S3;;;ECU2;CAN1;;;;20.0;;;;;;swc2;Temperature"), Files.readAllLines(csv.toPath()));
        // A package with no elements makes fromAutosarModel return false.
        assertFalse(new ESKAutosarAbstractionLayer().fromAutosarModel(new ARPackage()));
    }

    @Test
    public void eachProviderPortOfAnInterfaceKeepsItsOwnSignal() throws Exception {
        // swc3 sends Speed too, through a port of its own mapped to S5
        ARPackage pack = ExampleModel.build("Demo");
        System sys = (System) pack.getElements().get(0);
        AssemblyConnectorPrototype speed = sys.getSoftwareComposition().getConnectors().get(0);
        PPortPrototype fromSwc3 = new PPortPrototype();
        // The third software mapping is the one the export places on ECU3.
        fromSwc3.setComponentType(sys.getMapping().getSwMappings().get(2).getComponentPrototypes().get(0).getType());
        fromSwc3.setInterface(speed.getProvider().getInterface());
        AssemblyConnectorPrototype c = new AssemblyConnectorPrototype();
        c.setProvider(fromSwc3);
        c.setRequester(speed.getRequester());
        sys.getSoftwareComposition().getConnectors().add(c);
        SystemSignal s5 = new SystemSignal();
        s5.setShortName("S5");
        s5.setLength(8);
        s5.setARPackage(pack);
        SenderReceiverToSignalMappingDataElement ref = new SenderReceiverToSignalMappingDataElement();
        ref.setDataElement(fromSwc3.getInterface().getDataElements().get(0));
        ref.setPortPrototype(fromSwc3);
        SenderReceiverToSignalMapping m = new SenderReceiverToSignalMapping();
        m.setSystemMapping(sys.getMapping());
        m.setDataElement(ref);
        m.setSignal(s5);
        ESKAutosarAbstractionLayer layer = new ESKAutosarAbstractionLayer();
        File csv = File.createTempFile("esk", ".csv");
        layer.setTempFile(csv);
        layer.fromAutosarModel(pack);
        layer.export();
        // S5 is listed on ECU3 with empty cycle and deadline, while S1, fed by the same interface
        // from swc1, keeps 10.0.
        assertTrue(Files.readAllLines(csv.toPath()).contains("SIGNAL;S5;;;ECU3;;;;;;;;false;8;;;"));
    }

    @Test
    public void writesNewFramesAndInsertedSignalsIntoModel() {
        ARPackage pack = ExampleModel.build("Demo");
        ESKAutosarAbstractionLayer layer = new ESKAutosarAbstractionLayer();
        layer.fromAutosarModel(pack);
        Bus bus = new Bus("CAN1", 500000, "CAN");
        ECU ecu1 = new ECU("ECU1"), ecu2 = new ECU("ECU2");
        embedded.system.kernel.m2.Frame frame2 = new embedded.system.kernel.m2.Frame("Frame2", 0x200, 20, 2, bus, ecu2,
                new CyclicTrigger(20.0, 0, 0));
        embedded.system.kernel.m2.Frame frame1 = new embedded.system.kernel.m2.Frame("Frame1", 0x100, 10, 8, bus, ecu1,
                new CyclicTrigger(10.0, 0, 0));
        Signal s3 = new Signal("S3", ecu2, 16, 20.0, 20.0, 0.0, false);
        Signal d1 = new Signal("D1", ecu1, 4, 10.0, 10.0, 0.0, false);
        frame2.getSignals().add(s3);
        s3.setPosition(0, frame2);
        frame1.getSignals().add(d1);
        d1.setPosition(24, frame1);
        // The frames and signals go in as ArrayList copies, so the call gets modifiable lists.
        layer.toAutosar(null, pack, new ArrayList<>(List.of(frame2)), new ArrayList<>(List.of(frame1)),
                new ArrayList<>(List.of(d1)), new ArrayList<>(), "");

        // The model's Frame1 triggering stays first, and the new Frame2 triggering is appended
        // after it.
        List<FrameTriggering> fts = layer.channels.get(0).getFrameTriggerings();
        assertEquals(2, fts.size());
        FrameTriggering ft2 = fts.get(1);
        assertEquals("Frame2", ft2.getFrame().getShortName());
        assertEquals(0x200, ft2.getIdentifier());
        assertEquals(20.0, ft2.getPeriod(), 0);
        assertEquals("ECU2", ft2.getFramePorts().get(0).getEcuInstance().getShortName());
        // The frame length is the 2-byte dlc given to the Frame2 constructor.
        assertEquals(2, ft2.getFrame().getFrameLength());
        assertMapping(ft2.getFrame().getSignalMappings().get(0), "S3", 16, 0);
        // S3 is mapped through the model's existing SystemSignal rather than a new one.
        assertSame(layer.signals.get(2), ft2.getFrame().getSignalMappings().get(0).getSignal());
        List<SignalToFrameMapping> in1 = fts.get(0).getFrame().getSignalMappings();
        // Frame1 keeps S1 and S2 and gains D1 as a third mapping.
        assertEquals(3, in1.size());
        assertMapping(in1.get(2), "D1", 4, 24);
        // D1 had no SystemSignal in the model, so one is created in the same package.
        assertSame(pack, in1.get(2).getSignal().getARPackage());
    }

    private static void assertMapping(SignalToFrameMapping m, String signal, int length, int position) {
        SystemSignal s = m.getSignal();
        // Comparing one joined string makes a failure show name, length and position together.
        assertEquals(signal + "/" + length + "@" + position, s.getShortName() + "/" + s.getLength() + "@" + m.getStartPosition());
    }
}
