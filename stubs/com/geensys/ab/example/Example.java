// Stand-in for AUTOSAR Builder (the host): loads the plug-in, holds a small model and runs one pluglet on it.
package com.geensys.ab.example;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.system.fibex.fibex4can.cantopology.CanCluster;
import autosar3x.system.fibex.fibexcore.corecommunication.FrameTriggering;
import autosar3x.system.fibex.fibexcore.corecommunication.SignalToFrameMapping;
import autosar3x.system.fibex.fibexcore.coretopology.PhysicalChannel;

import canDB.ImportCANDB;
import canDB.Lexer;
import canDB.Parser;

import com.geensys.ab.aat30.project.ui.mainBrowser.system.ProjectSystemTopologyCategory;
import com.geensys.ab.common.ui.IABPageLayout;
import com.geensys.ab.common30.utils.ARPackageUtil;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;
import com.sellaro.ESK.abstraction.layer.ESKAutosarAbstractionLayer;
import com.sellaro.network.analyser.synthesis30.binding.DBCNetworkSynthesisPlugletHook;
import com.sellaro.network.analyser.synthesis30.binding.NetworkAnalyserPlugletHook;
import com.sellaro.network.analyser.synthesis30.binding.NetworkCompletionPlugletHook;
import com.sellaro.network.analyser.synthesis30.binding.NetworkSynthesisPlugletHook;
import com.sellaro.network.analyser.synthesis30.ui.FrameBuilderWizard;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceRoot;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs one job of the plug-in as AUTOSAR Builder would: {@code analyse}, {@code generate}, {@code dbc <file.dbc>},
 * {@code infer} or {@code preferences}. The licence stand-in refuses every pluglet's {@code run}, so after showing
 * that, the job starts behind the licence check.
 */
public final class Example {

    public static final String PLUGIN_ID = "com.sellaro.network.analyser.synthesis30";
    public static final String PROJECT = "Demo";

    public static void main(String[] args) throws Exception {
        String job = args.length > 0 ? args[0] : "analyse";
        Display.getDefault();
        startBundle();
        IABPageLayout.setShownExplorer(IABPageLayout.AAT_SYSTEM_EXPLORER);
        if (job.equals("preferences")) {
            preferences().open();
            return;
        }
        ARPackage pack = ExampleModel.build(PROJECT);
        List<String> before = frames(pack);
        boolean done;
        switch (job) {
        case "analyse":
            NetworkAnalyserPlugletHook analyser = new NetworkAnalyserPlugletHook();
            offer(analyser, topology());
            done = analyser.basicRun(pack);
            break;
        case "generate":
            NetworkSynthesisPlugletHook synthesis = new NetworkSynthesisPlugletHook();
            offer(synthesis, topology());
            done = synthesis.basicRun(pack);
            break;
        case "dbc":
            CanCluster cluster = (CanCluster) pack.getElements().stream().filter(e -> e instanceof CanCluster)
                    .findFirst().get();
            Reimport reimport = new Reimport();
            offer(reimport, new ActionScriptContext(new StructuredSelection(cluster), new Object[] {cluster}));
            done = reimport.reimport(cluster, new File(args[1]));
            break;
        case "infer":
            Inference inference = new Inference();
            offer(inference, topology());
            done = inference.infer(WorkspaceRoot.getProject(PROJECT));
            break;
        default:
            throw new IllegalArgumentException("unknown job " + job);
        }
        System.out.println(job + (done ? " done" : " stopped"));
        for (String line : frames(pack)) {
            if (!before.contains(line)) {
                System.out.println("changed: " + line);
            }
        }
    }

    /** Starts the plug-in as the host does: the Bundle-Activator that its manifest names. */
    public static void startBundle() throws Exception {
        Enumeration<URL> manifests = Example.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                Attributes main = new Manifest(in).getMainAttributes();
                String name = main.getValue("Bundle-SymbolicName");
                if (name != null && name.startsWith(PLUGIN_ID)) {
                    Class.forName(main.getValue("Bundle-Activator")).getConstructor().newInstance();
                }
            }
        }
    }

    /** The Preferences dialog with the pages that plugin.xml contributes. */
    public static PreferenceDialog preferences() throws Exception {
        PreferenceManager manager = new PreferenceManager();
        try (InputStream in = Example.class.getResourceAsStream("/plugin.xml")) {
            NodeList pages = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("page");
            for (int i = 0; i < pages.getLength(); i++) {
                Element page = (Element) pages.item(i);
                IWorkbenchPreferencePage p = (IWorkbenchPreferencePage) Class.forName(page.getAttribute("class"))
                        .getConstructor().newInstance();
                p.init(null);
                p.setTitle(page.getAttribute("name"));
                manager.addToRoot(new PreferenceNode(page.getAttribute("id"), p));
            }
        }
        return new PreferenceDialog(null, manager);
    }

    /** The host's selection of the project's System Topology node. */
    public static ActionScriptContext topology() {
        IProject project = WorkspaceRoot.getProject(PROJECT);
        return new ActionScriptContext(new StructuredSelection(new ProjectSystemTopologyCategory(project)),
                new Object[] {project});
    }

    /** Offers the pluglet as the host does: its label, whether it is activable, then its run. */
    public static boolean offer(IActionScript pluglet, ActionScriptContext context) {
        pluglet.initialize(context);
        boolean activable = pluglet.isActivable(context);
        System.out.println(context.getCategory() + " > " + context.getLabel() + (activable ? "" : " (not activable)"));
        boolean ran = pluglet.run(context);
        pluglet.release(context);
        return ran;
    }

    /** Each frame on a channel of the package, with its signals at their positions. */
    public static List<String> frames(ARPackage pack) {
        List<String> lines = new ArrayList<>();
        for (Identifiable e : pack.getElements()) {
            if (e instanceof CanCluster) {
                for (PhysicalChannel ch : ((CanCluster) e).getPhysicalChannels()) {
                    for (FrameTriggering ft : ch.getFrameTriggerings()) {
                        StringBuilder line = new StringBuilder(ch.getShortName() + ": " + ft.getFrame().getShortName()
                                + " id=" + ft.getIdentifier() + " period=" + ft.getPeriod() + " bytes="
                                + ft.getFrame().getFrameLength() + ":");
                        for (SignalToFrameMapping m : ft.getFrame().getSignalMappings()) {
                            line.append(" " + m.getSignal().getShortName() + "@" + m.getStartPosition());
                        }
                        lines.add(line.toString());
                    }
                }
            }
        }
        return lines;
    }

    /** The DBC pluglet, with the steps of its run that follow the licence check. */
    public static class Reimport extends DBCNetworkSynthesisPlugletHook {

        /** As run does once licensed, with the DBC file given rather than chosen in a file dialog. */
        public boolean reimport(CanCluster cluster, File dbc) throws Exception {
            pack = cluster.getARPackage();
            projectName = WorkspaceSynchronizer.getFile(pack.eResource()).getProject().getName();
            File csvFile = File.createTempFile(pack.getShortName(), ".csv");
            csvFile.deleteOnExit();
            ImportCANDB dbcImporter = (ImportCANDB) new Parser(new Lexer(new FileReader(dbc))).parse().value;
            File csvSignalFile = File.createTempFile(dbc.getName().replaceAll(".dbc", ""), ".csv");
            csvSignalFile.deleteOnExit();
            dbcImporter.generateCSV(csvSignalFile);
            exporter = new ESKAutosarAbstractionLayer();
            exporter.setTempFile(csvFile);
            if (!exporter.fromAutosarModel(pack)) {
                return false;
            }
            exporter.export();
            FrameBuilderWizard wizard = new FrameBuilderWizard();
            wizard.openSignalCSV(csvSignalFile);
            wizard.openCSV(csvFile);
            wizard.initializeWizard(cluster);
            openWizard(wizard);
            return true;
        }
    }

    /** The inference pluglet, with the steps of its run that follow the licence check. */
    public static class Inference extends NetworkCompletionPlugletHook {

        public boolean infer(IProject project) {
            pack = ARPackageUtil.getAllPackages(ARPackageUtil.pickEObject(project)).get(0);
            projectName = WorkspaceSynchronizer.getFile(pack.eResource()).getProject().getName();
            return basicRun(pack);
        }
    }
}
