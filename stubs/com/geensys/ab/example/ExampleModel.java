// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ab.example;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.*;
import autosar3x.swcomponent.composition.*;
import autosar3x.swcomponent.datatype.datatypes.*;
import autosar3x.swcomponent.internalbehavior.InternalBehavior;
import autosar3x.swcomponent.portinterface.*;
import autosar3x.system.*;
import autosar3x.system.System;
import autosar3x.system.datamapping.SenderReceiverToSignalMapping;
import autosar3x.system.datamapping.instanceref.SenderReceiverToSignalMappingDataElement;
import autosar3x.system.fibex.fibex4can.cantopology.CanCluster;
import autosar3x.system.fibex.fibexcore.corecommunication.*;
import autosar3x.system.fibex.fibexcore.coretopology.*;
import com.geensys.ab.common30.utils.ARPackageUtil;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/** ECU1..3 on CAN1; Frame1 (0x100, ECU1, 10 ms) carries S1, S2; S3 (20 ms) has no frame; DoorOpen has no signal yet. */
public final class ExampleModel {

    public static ARPackage build(String project) {
        ARPackage pack = new ARPackage();
        pack.setShortName(project);
        Resource r = new ResourceImpl(URI.createPlatformResourceURI(project + "/" + project + ".arxml", true));
        r.getContents().add(pack);
        ARPackageUtil.MODELS.getResources().add(r);

        System sys = named(new System(), "System", pack);
        SystemMapping map = new SystemMapping();
        sys.setMapping(map);
        sys.setSoftwareComposition(named(new CompositionType(), "Top", pack));
        CanCluster can = named(new CanCluster(), "CAN1", pack);
        can.setBaudrate(500000);
        PhysicalChannel ch = named(new PhysicalChannel(), "CAN1_Channel", null);
        ch.setCommunicationCluster(can);

        EcuInstance[] ecus = new EcuInstance[3];
        ComponentPrototype[] swcs = new ComponentPrototype[3];
        for (int i = 0; i < 3; i++) {
            ecus[i] = named(new EcuInstance(), "ECU" + (i + 1), pack);
            ch.getEcuInstances().add(ecus[i]);
            ComponentType type = named(new ComponentType(), "Swc" + (i + 1), pack);
            named(new InternalBehavior(), "Swc" + (i + 1) + "Behavior", pack).setComponent(type);
            swcs[i] = named(new ComponentPrototype(), "swc" + (i + 1), null);
            swcs[i].setType(type);
            SwcToEcuMapping m = new SwcToEcuMapping();
            m.getComponentPrototypes().add(swcs[i]);
            m.setEcuInstance(ecus[i]);
            map.getSwMappings().add(m);
        }

        IntegerType uint = named(new IntegerType(), "UInt16", pack);
        SystemSignal s1 = signal("S1", 8, pack), s2 = signal("S2", 16, pack), s3 = signal("S3", 16, pack);
        Frame frame = named(new Frame(), "Frame1", pack);
        frame.setFrameLength(8);
        place(frame, s1, 0);
        place(frame, s2, 8);
        FrameTriggering ft = named(new FrameTriggering(), "Frame1", null);
        ft.setFrame(frame);
        ft.setIdentifier(0x100);
        ft.setPeriod(10);
        FramePort out = new FramePort();
        out.setEcuInstance(ecus[0]);
        out.setCommunicationDirection(communicationDirectionType.OUT);
        ft.getFramePorts().add(out);
        ch.getFrameTriggerings().add(ft);
        ISignal i3 = named(new ISignal(), "S3", pack);
        i3.setSystemSignal(s3);
        ISignalTriggering t3 = named(new ISignalTriggering(), "S3", null);
        t3.setSignal(i3);
        t3.setPeriod(20);
        ch.getISignalTriggerings().add(t3);

        flow(sys, swcs[0], swcs[1], "Speed", uint, s1);
        flow(sys, swcs[0], swcs[2], "Torque", uint, s2);
        flow(sys, swcs[1], swcs[2], "Temperature", uint, s3);
        flow(sys, swcs[2], swcs[0], "DoorOpen", named(new BooleanType(), "Boolean", pack), null);
        return pack;
    }

    private static void flow(System sys, ComponentPrototype from, ComponentPrototype to, String data,
            PrimitiveType type, SystemSignal sig) {
        SenderReceiverInterface itf = named(new SenderReceiverInterface(), "If" + data, sys.getARPackage());
        DataElementPrototype d = named(new DataElementPrototype(), data, null);
        d.setSenderReceiverInterface(itf);
        d.setType(type);
        AssemblyConnectorPrototype c = named(new AssemblyConnectorPrototype(), data, null);
        c.setProvider(port(new PPortPrototype(), data, from, itf));
        c.setRequester(port(new RPortPrototype(), data, to, itf));
        sys.getSoftwareComposition().getConnectors().add(c);
        if (sig != null) {
            SenderReceiverToSignalMappingDataElement ref = new SenderReceiverToSignalMappingDataElement();
            ref.getComponentPrototypes().add(from);
            ref.setDataElement(d);
            ref.setPortPrototype(c.getProvider());
            ref.setSoftwareComposition(sys.getSoftwareComposition());
            SenderReceiverToSignalMapping m = new SenderReceiverToSignalMapping();
            m.setSystemMapping(sys.getMapping());
            m.setDataElement(ref);
            m.setSignal(sig);
        }
    }

    private static <T extends PortPrototype> T port(T p, String name, ComponentPrototype c, SenderReceiverInterface i) {
        named(p, name, null).setComponentType(c.getType());
        p.setInterface(i);
        return p;
    }

    private static SystemSignal signal(String name, int length, ARPackage pack) {
        SystemSignal s = named(new SystemSignal(), name, pack);
        s.setLength(length);
        return s;
    }

    private static void place(Frame frame, SystemSignal s, int position) {
        SignalToFrameMapping m = new SignalToFrameMapping();
        m.setSignal(s);
        m.setStartPosition(position);
        frame.getSignalMappings().add(m);
    }

    private static <T extends Identifiable> T named(T e, String name, ARPackage pack) {
        e.setShortName(name);
        if (pack != null) {
            e.setARPackage(pack);
        }
        return e;
    }
}
