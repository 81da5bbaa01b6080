/*
 * Adds a context-menu action that reads a DBC file for a selected CAN cluster and opens a dialog
 * for mapping DBC signals into frames before writing them to the AUTOSAR package. run checks the
 * license, writes the existing package and the parsed DBC signals to two temporary CSV files,
 * loads both into a FrameBuilderWizard and calls openWizard. The dialog shows two trees over the
 * wizard's old and new lists, plus detail pages; tree selection sets currentFrame or
 * currentSignal, and field listeners write edits back. Its buttons run reset, optimize, analyse
 * and toAutosar, which uses the pack and exporter stored by run.
 */
package com.sellaro.network.analyser.synthesis30.binding;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.system.fibex.fibex4can.cantopology.CanCluster;

import canDB.ImportCANDB;
import canDB.Lexer;
import canDB.Parser;

import com.sellaro.ESK.abstraction.layer.ESKAutosarAbstractionLayer;
import com.sellaro.network.analyser.synthesis30.ui.ActionEnum;
import com.sellaro.network.analyser.synthesis30.ui.ChangeStatus;
import com.sellaro.network.analyser.synthesis30.ui.FrameBuilderWizard;
import com.sellaro.network.analyser.synthesis30.ui.FrameStatus;
import com.sellaro.network.analyser.synthesis30.ui.SignalStatus;
import com.geensys.ab.common.ui.IABPageLayout;
import com.geensys.ab.common.ui.dialogs.DialogToolkit;
import com.geensys.ab.common.ui.dialogs.ValidatingDialog;
import com.geensys.ab.common30.ui.treeitems.DialogUtils;
import com.geensys.ab.licensing.SellaRoLicenseManagement;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;
import com.geensys.eclipse.dialogs.CheckBoxField;
import com.geensys.eclipse.dialogs.CompositeField;
import com.geensys.eclipse.dialogs.IFactory;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.MultiPageCompositeField;
import com.geensys.eclipse.dialogs.RadioButtonRowField;
import com.geensys.eclipse.dialogs.TextField;
import com.geensys.eclipse.dialogs.TreeField;
import com.geensys.swt.actions.Action;

import embedded.system.kernel.m2.Bus;
import embedded.system.kernel.m2.ECU;
import embedded.system.kernel.m2.Frame;
import embedded.system.kernel.m2.Signal;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import network.analyser.synthesis.Analyser;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Implements the scripting action lifecycle: initialize and isActivable set the menu label, run
 * performs the import and opens the dialog, and release does nothing. One instance holds the
 * dialog fields and the current selection, so each call to openWizard replaces the fields built by
 * the previous one.
 */
public class DBCNetworkSynthesisPlugletHook implements IActionScript {

    public static DialogToolkit dialogUtil = new DialogToolkit() {
    };

    /**
     * Directory of the last DBC file chosen; being static, it is kept across instances for the
     * life of the JVM and preselected in the next file dialog. It stays null until a file is
     * picked.
     */
    private static String oldPath;

    /**
     * Set by run and read later by the dialog buttons: projectName names the HTML report in
     * analyse, while pack and exporter are the target and tool of toAutosar.
     */
    protected String projectName;
    protected ARPackage pack;
    protected ESKAutosarAbstractionLayer exporter;

    /**
     * The left tree shows wizard.getOldList with frames looked up on wizard.b1; the right tree
     * shows wizard.getNewList with frames looked up on wizard.b2 and carries all the editing
     * actions.
     */
    TreeField<Object> f_oldState;
    TreeField<Object> f_currentState;
    /**
     * Holds page 1 for frame details and page 2 for signal details; the selection handlers switch
     * between them.
     */
    MultiPageCompositeField f_multi;

    CompositeField f_page1;
    CompositeField f_page2;

    TextField f_name;
    TextField f_id;

    /**
     * The frame and signal shown in the detail pages; every value listener and tree action works
     * on these, and the value listeners return early while theirs is null.
     */
    private Frame currentFrame;
    private Signal currentSignal;

    /**
     * Of the signal fields, only s_pos, s_cycle, s_deadline and s_isTrigger have listeners that
     * write back into currentSignal.
     */
    private TextField s_name;
    private TextField s_pos;
    private TextField s_size;
    private TextField s_deadline;
    private TextField s_cycle;
    private CheckBoxField s_isTrigger;
    private TextField s_ECU;
    /**
     * f_dlc, f_size and f_ECU are read-only; the mode, cycle and deadline fields are enabled only
     * for frames selected in the right tree.
     */
    private TextField f_dlc;
    private TextField f_size;
    private RadioButtonRowField<String> f_trigger_mode;
    private TextField f_deadline;
    private TextField f_ECU;
    private TextField f_cycle;

    @Override
    public boolean run(ActionScriptContext sc) {


        // Without a checked-out DBC token the action stops before touching the selection or
        // creating any file.
        if (!SellaRoLicenseManagement.getDefault().getToken("DBC").checkout) {
            MessageDialog.openError(null, "DBC + CommunicationMatrix generation", "No license for this feature!");
            return false;
        }

        // the SellaRo resource that's selected is the can cluster holding the existing busmodel
        // the process unit is the corresponding ARPackage
        CanCluster cluster = (CanCluster) sc.getSelection();
        // isActivable only enables the action for a CanCluster selection, so the cast holds when
        // invoked from the menu. The project name comes from the workspace file that contains the
        // package's resource.
        pack = cluster.getARPackage();
        projectName = WorkspaceSynchronizer.getFile(pack.eResource()).getProject().getName();
        try {

            // empty tempfile for storing the autosar description
            File csvFile = File.createTempFile(pack.getShortName(), ".csv");
            // deleteOnExit removes the file only when the JVM ends, so it stays available for the
            // whole wizard session.
            csvFile.deleteOnExit();

            // choose a dbc to import
            String dbcFile = queryDBCFileToImport(oldPath);
            // Null means the user cancelled the file dialog; only the empty temp file has been
            // created so far.
            if (dbcFile == null) {
                return false;
            }
            // parse the file
            ImportCANDB dbcImporter = parseCANDBFile(dbcFile);
            // Parse failures have already been reported to the user by parseCANDBFile, so only the
            // return is needed here.
            if (dbcImporter == null) {
                return false;
            }

            // empty tempfile for storing the signals from the dbc
            int i = dbcFile.lastIndexOf(File.separatorChar);
            String filename = dbcFile.substring(i);
            File csvSignalFile = File.createTempFile(filename.replaceAll(".dbc", ""),
                    ".csv");
            csvSignalFile.deleteOnExit();

            // generate a signal file in tempdir based on the import
            dbcImporter.generateCSV(csvSignalFile);

            // use the empty tempfile for creating the autosar description
            exporter = new ESKAutosarAbstractionLayer();
            // The exporter must know its temp file before export writes to it; if fromAutosarModel
            // returns false the action ends without opening the wizard.
            exporter.setTempFile(csvFile);
            if (!exporter.fromAutosarModel(pack))
                return false;
            exporter.export();

            // start the wizard
            FrameBuilderWizard wizard = new FrameBuilderWizard();
            // At this point csvFile holds the existing package contents and csvSignalFile the DBC
            // signals; both are loaded before initializeWizard receives the cluster.
            wizard.openSignalCSV(csvSignalFile);
            wizard.openCSV(csvFile);
            wizard.initializeWizard(cluster);
            openWizard(wizard);

        } catch (IOException e1) {
            e1.printStackTrace();
            // Any IOException thrown in the block is shown in an error dialog and the action
            // reports failure.
            MessageDialog.openError(null, "DBC + CommunicationMatrix generation", e1.toString());
            return false;
        }


        return true;
    }

    @Override
    public void initialize(ActionScriptContext sc) {
        // Ctrl+L triggers the action; the label tells whether the DBC license was available at
        // initialization.
        sc.setCategory("Import");
        if (!SellaRoLicenseManagement.getDefault().getToken("DBC").checkout) {
            sc.setLabel("DBC + CommunicationMatrix generation (no license)");
        } else {
            sc.setLabel("DBC + CommunicationMatrix Generation");
        }
        sc.setAccelerator(SWT.CTRL | 'l');
    }

    @Override
    public boolean isActivable(ActionScriptContext sc) {
        // The label is recomputed on each check, so a license gained or lost after initialize
        // shows up in the menu.
        if (!SellaRoLicenseManagement.getDefault().getToken("DBC").checkout) {
            sc.setLabel("DBC + CommunicationMatrix generation (no license)");
        } else {
            sc.setLabel("DBC + CommunicationMatrix Generation");
        }
        // Only the system explorer and packages explorer layouts offer the action, and only while
        // a CAN cluster is selected.
        if (!isAATSystemExplorer() && !isARPackagesExplorer())
            return false;
        return sc.getSelection() instanceof CanCluster;
    }


    @Override
    public void release(ActionScriptContext sc) {
    }

    private boolean isAATSystemExplorer() {
        return IABPageLayout.isAATSystemExplorer();
    }

    private boolean isARPackagesExplorer() {
        return IABPageLayout.isARPackagesExplorer();
    }

    public String queryDBCFileToImport(String filterPath) {
        // A temporary Shell parents the native dialog and is disposed as soon as it returns. The
        // filter path comes from the static oldPath, and only *.dbc files are listed.
        Shell shell = new Shell();
        FileDialog dlg = new FileDialog(shell, SWT.OPEN);

        if (oldPath != null)
            dlg.setFilterPath(oldPath);

        dlg.setFilterNames(new String[]{"DBC (*.dbc)"});
        dlg.setFilterExtensions(new String[]{"*.dbc"});
        String fileName = dlg.open();
        shell.dispose();
        if (fileName == null)
            return null;

        int i = fileName.lastIndexOf(File.separatorChar);

        // For a pick such as /data/can/body.dbc, oldPath becomes /data/can; on cancel the method
        // has already returned null and oldPath keeps its earlier value.
        oldPath = fileName.substring(0, i);
        return fileName;
    }

    private ImportCANDB parseCANDBFile(String candbFilePath) {
        // run only passes non-null paths, but a null path is answered with null and no dialog.
        if (candbFilePath == null)
            return null;

        // The reader is closed by try-with-resources whether parsing succeeds or not. The parse
        // result's value must be an ImportCANDB; any exception, including a failed cast, is
        // printed to standard output, shown in an error dialog and turned into a null result.
        try (FileReader reader = new FileReader(candbFilePath)) {
            Lexer scanner = new Lexer(reader);
            Parser p = new Parser(scanner);
            return (ImportCANDB) p.parse().value;
        } catch (Exception ex) {
            System.out.println("[CANDBImport wizard]: An I/O error occured while parsing.\n - File path: "
                    + candbFilePath + "\n - Error: " + ex.toString());
            MessageDialog.openError(null, "DBC + CommunicationMatrix generation", "The DBC file could not be read: " + ex);
        }
        return null;
    }


    /**
     * Builds every dialog field in a fixed order: both trees with their listeners and actions,
     * then page 1 and page 2, then f_multi, then the dialog itself. The listeners rely on fields
     * assigned later in this method, such as f_multi, so they must not fire before the dialog is
     * built.
     */
    protected void openWizard(final FrameBuilderWizard wizard) {
        // Frames are parents and signals are leaves; a signal's parent is its frame on wizard.b1.
        // getChildren copies the frame's signal list into a new ArrayList, so the tree gets a
        // separate list rather than the model's own.
        f_oldState = new TreeField<Object>("", wizard.getOldList()) {

            @SuppressWarnings("unchecked")
            public List<Object> getChildren(Object element) {
                if (element instanceof Signal)
                    return null;
                if (element instanceof Frame) {
                    return new ArrayList<Object>(((Frame) element).getSignals());
                }
                return null;
            }

            public Object getParent(Object element) {
                if (element instanceof Frame)
                    return null;
                if (element instanceof Signal) {
                    return ((Signal) element).getFrame(wizard.b1);
                }
                return null;
            }

            public String getText(int colIndex, Object element) {
                // Column 1 is image-only, so it gets empty text; column 0 gets the element's name.
                if (colIndex == 1)
                    return "";
                if (element instanceof Signal) {
                    return ((Signal) element).getName();
                }
                if (element instanceof Frame)
                    return ((Frame) element).getName();
                return "";
            }


            @Override
            public Image getImage(int colIndex, Object element) {
                // Column 0 shows the wizard's error image and any other column the change image;
                // elements that are neither frame nor signal fall back to the default image.
                if (colIndex == 0) {
                    if (element instanceof Signal)
                        return wizard.getErrorImage((Signal) element);
                    if (element instanceof Frame)
                        return wizard.getErrorImage((Frame) element);
                } else {
                    if (element instanceof Signal)
                        return wizard.getChangeImage((Signal) element);
                    if (element instanceof Frame)
                        return wizard.getChangeImage((Frame) element);
                }
                return super.getImage(colIndex, element);
            }
        };

        // Two columns: the name with its error icon at 200 px and the change icon at 20 px.
        f_oldState.addColumn("", 200);
        f_oldState.addColumn("", 20);
        f_oldState.setNumLines(20);
        f_oldState.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // A Frame selection fills page 1; anything else, including null when the selection
                // is cleared, goes to selectOldSignal, which then resets currentSignal.
                if ("selections".equals(evt.getPropertyName())) {
                    Object obj = f_oldState.getSelection();
                    if (obj instanceof Frame)
                        selectOldFrame(obj);
                    else
                        selectOldSignal(obj, wizard);
                }
            }

        });


        // Same structure as the left tree, but a signal's parent is looked up on wizard.b2.
        // Signals without a frame there sit at the top level of the value list, which the Choose
        // Frame and Remove signal actions edit.
        f_currentState = new TreeField<Object>("", wizard.getNewList()) {

            @SuppressWarnings("unchecked")
            public List<Object> getChildren(Object element) {
                if (element instanceof Signal)
                    return null;
                if (element instanceof Frame) {
                    return new ArrayList<Object>(((Frame) element).getSignals());
                }
                return null;
            }

            public Object getParent(Object element) {
                if (element instanceof Frame)
                    return null;
                if (element instanceof Signal) {
                    return ((Signal) element).getFrame(wizard.b2);
                }
                return null;
            }

            public String getText(int colIndex, Object element) {
                if (colIndex == 1)
                    return "";
                // Column 2 shows the wizard's action for the element, left blank for
                // KeepWithoutChange; for example, a signal toggled by Do not map shows DoNotMap's
                // text here.
                if (colIndex == 2) {
                    ActionEnum act = wizard.getAction(element);
                    if (act == ActionEnum.KeepWithoutChange)
                        return "";
                    return act.toString();
                }
                if (element instanceof Signal) {
                    return ((Signal) element).getName();
                }
                if (element instanceof Frame)
                    return ((Frame) element).getName();
                return "";
            }


            @Override
            public Image getImage(int colIndex, Object element) {
                // Unlike the left tree, column 2 gets no change image because it carries the
                // action text instead.
                if (colIndex == 0) {
                    if (element instanceof Signal)
                        return wizard.getErrorImage((Signal) element);
                    if (element instanceof Frame)
                        return wizard.getErrorImage((Frame) element);
                } else if (colIndex == 1) {
                    if (element instanceof Signal)
                        return wizard.getChangeImage((Signal) element);
                    if (element instanceof Frame)
                        return wizard.getChangeImage((Frame) element);
                }
                return super.getImage(colIndex, element);
            }

            @Override
            public void createWidgets(Composite composite, IFactory factory) {
                super.createWidgets(composite, factory);

            }
        };
        // Three columns: name with error icon, change icon, and the action text at 100 px.
        f_currentState.addColumn("", 200);
        f_currentState.addColumn("", 20);
        f_currentState.addColumn("", 100);
        f_currentState.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Same dispatch as the left tree, but into the editable variants selectNewFrame
                // and selectNewSignal.
                if ("selections".equals(evt.getPropertyName())) {
                    Object obj = f_currentState.getSelection();
                    if (obj instanceof Frame)
                        selectNewFrame(obj);
                    else
                        selectNewSignal(obj, wizard);
                }
            }

        });

        f_currentState.addAction(new Action.Stub("Delete frame", null, 1) {
            public void run() {
                // delete frame
                wizard.b2.getFrames().remove(currentFrame);
                f_currentState.getValue().remove(currentFrame);
                currentFrame = null;

                f_currentState.refresh(true);
                f_multi.refresh(true);
            }

            public int getVisibility() {
                Object elt = f_currentState.getSelection();
                if (elt instanceof Frame) {
                    Frame f = (Frame) elt;
                    // Shown only for a frame the wizard rates FrameStatus.Empty whose change
                    // status is not DoNotChange; the DoNotChange check comes first, so an empty
                    // frame marked that way cannot be deleted.
                    FrameStatus status = wizard.frameStatus.get(f);
                    ChangeStatus chg = wizard.framesChangeStatus.get(f);
                    if (chg == ChangeStatus.DoNotChange)
                        return HIDDEN;
                    if (status == FrameStatus.Empty)
                        return VISIBLE;
                }
                return HIDDEN;
            }
        });
        f_currentState.addAction(new Action.Stub("Don't change", null, 1) {
            public void run() {
                // Switches the frame between Unchanged and DoNotChange; any other change status is
                // left as it is.
                ChangeStatus chg = wizard.framesChangeStatus.get(currentFrame);
                if (chg == ChangeStatus.Unchanged)
                    wizard.framesChangeStatus.put(currentFrame, ChangeStatus.DoNotChange);
                if (chg == ChangeStatus.DoNotChange)
                    wizard.framesChangeStatus.put(currentFrame, ChangeStatus.Unchanged);
                f_currentState.refresh(true);
            }

            public int getVisibility() {
                Object elt = f_currentState.getSelection();
                if (elt instanceof Frame) {
                    Frame f = (Frame) elt;
                    ChangeStatus chg = wizard.framesChangeStatus.get(f);
                    // Offered only while the frame is Unchanged.
                    if (chg == ChangeStatus.Unchanged)
                        return VISIBLE;
                }
                return HIDDEN;
            }
        });
        f_currentState.addAction(new Action.Stub("Choose Frame", null, 1) {
            public void run() {
                // The user picks one frame of wizard.b2 for the selected signal; cancelling gives
                // null and nothing changes. If insertSignal refuses the signal, the tree is left
                // untouched too.
                Frame fr = clickInList("Choose Frame", wizard.b2.getFrames(), null);
                if (fr != null) {
                    boolean ok = wizard.insertSignal(fr, currentSignal);
                    if (!ok)
                        return;
                    // no longer listed among the unmapped signals
                    f_currentState.getValue().remove(currentSignal);
                    // Status is recomputed for the signal together with the frame it now belongs
                    // to.
                    wizard.updateStatus(currentSignal, fr);
                    f_currentState.setSelection(null);
                    f_currentState.refresh(true);
                    f_currentState.setSelection(currentSignal);
                    f_multi.refresh(true);
                }
            }

            public int getVisibility() {
                Object elt = f_currentState.getSelection();
                if (elt instanceof Signal) {
                    Signal sig = (Signal) elt;
                    Frame f = sig.getFrame(wizard.b2);
                    // Shown only for a signal that has no frame on wizard.b2.
                    if (f == null)
                        return VISIBLE;
                }
                return HIDDEN;
            }
        });
        f_currentState.addAction(new Action.Stub("Remove signal", null, 1) {
            public void run() {
                // remove signal
                List<Object> list = f_currentState.getValue();
                // The signal goes back to the top level of the tree, and the link is removed on
                // both sides, signal to frame and frame to signal, before updateDLC is called on
                // the frame that lost it.
                list.add(currentSignal);
                Frame fr = currentSignal.getFrame(wizard.b2);
                currentSignal.getFrames().remove(fr);
                fr.getSignals().remove(currentSignal);
                fr.updateDLC();

                // Status is refreshed separately for the now unmapped signal and for the frame,
                // and the signal's wizard action is set to null.
                wizard.updateStatus(currentSignal, null);
                wizard.updateStatus(null, fr);
                wizard.setAction(currentSignal, null);


                f_currentState.refresh(true);
                f_multi.refresh(true);
            }

            public int getVisibility() {
                Object elt = f_currentState.getSelection();
                if (elt instanceof Signal) {
                    Signal sig = (Signal) elt;
                    SignalStatus status = wizard.signalStatus.get(sig);
                    Frame fr = sig.getFrame(wizard.b2);
                    ChangeStatus chg = wizard.framesChangeStatus.get(fr);

                    // Shown for a signal not marked NotMapped, unless its frame on wizard.b2 is
                    // marked DoNotChange, so such frames keep their signals.
                    if (status != SignalStatus.NotMapped && chg != ChangeStatus.DoNotChange)
                        return VISIBLE;
                }
                return HIDDEN;
            }
        });
        f_currentState.addAction(new Action.Stub("Do not map signal", null, 1) {
            public void run() {
                ActionEnum a = wizard.getAction(currentSignal);
                // Switches between DoNotMap and AnyFrame; a signal with any other action, such as
                // null after Remove signal, becomes DoNotMap on the first click.
                if (a == ActionEnum.DoNotMap)
                    wizard.setAction(currentSignal, ActionEnum.AnyFrame);
                else
                    wizard.setAction(currentSignal, ActionEnum.DoNotMap);

                f_currentState.refresh(true);
            }

            public int getVisibility() {
                Object elt = f_currentState.getSelection();
                if (elt instanceof Signal) {
                    Signal sig = (Signal) elt;
                    SignalStatus status = wizard.signalStatus.get(sig);
                    // Offered only for signals the wizard marks NotMapped.
                    if (status == SignalStatus.NotMapped)
                        return VISIBLE;
                }
                return HIDDEN;
            }
        });

        f_name = new TextField("Frame Name", "");
        f_name.setReadOnly(true);
        // The id accepts integers through DialogUtils.getIntegerValidator(0), and its widgets are
        // created through a DelegateFactory whose handleContentsOnModify answers false; s_pos,
        // s_cycle and s_deadline are wrapped the same way.
        f_id = new TextField("Id", "", DialogUtils.getIntegerValidator(0)) {
            public void createWidgets(Composite composite, IFactory factory) {
                super.createWidgets(composite, new DelegateFactory(factory) {
                    @Override
                    public boolean handleContentsOnModify() {
                        return false;
                    }
                });
            }
        };
        f_id.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    // Invalid text or no selected frame means the edit is ignored; otherwise the
                    // new id is written to currentFrame and the frame's status recomputed.
                    if (f_id.validate() != null || currentFrame == null)
                        return;
                    currentFrame.setFrameId(f_id.getIntegerValue());
                    wizard.updateStatus(null, currentFrame);
                }
            }
        });


        f_dlc = new TextField("dlc (bytes)", "");
        f_dlc.setReadOnly(true);

        f_size = new TextField("size (bits)", "");
        f_size.setReadOnly(true);

        // Index 0 is cyclic and index 1 event triggered; both frame select methods rely on this
        // order when turning isEvent into a selection index.
        ArrayList<String> modes = new ArrayList<String>();
        modes.add("cyclic");
        modes.add("event triggered");

        f_trigger_mode = new RadioButtonRowField<String>("mode", modes);

        f_cycle = new TextField("Cycle time (ms)", "");

        f_deadline = new TextField("Deadline (ms)", "");

        f_ECU = new TextField("ECU", "");
        f_ECU.setReadOnly(true);


        // Groups the frame fields filled by selectOldFrame and selectNewFrame.
        f_page1 = new CompositeField("", new IField[]{
                f_name,
                f_id,
                f_dlc,
                f_size,
                f_trigger_mode,
                f_cycle,
                f_deadline,
                f_ECU,
        });

        s_name = new TextField("Signal Name", "");
        s_name.setReadOnly(true);

        s_pos = new TextField("Position", "", DialogUtils.getIntegerValidator(0)) {
            public void createWidgets(Composite composite, IFactory factory) {
                super.createWidgets(composite, new DelegateFactory(factory) {
                    @Override
                    public boolean handleContentsOnModify() {
                        return false;
                    }
                });
            }
        };
        s_pos.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    if (s_pos.validate() != null || currentSignal == null)
                        return;
                    // Position is stored per frame, so it is only written when the signal has a
                    // frame on wizard.b2; the status is then recomputed and the right tree
                    // refreshed to show it.
                    Frame f = currentSignal.getFrame(wizard.b2);
                    if (f != null) {
                        currentSignal.setPosition(s_pos.getIntegerValue(), f);
                        wizard.updateStatus(currentSignal, f);
                        f_currentState.refresh(true);
                    }
                }
            }
        });

        s_size = new TextField("size (bits)", "");
        s_size.setReadOnly(true);

        // Cycle and deadline must be positive non-zero decimals; their listeners write straight
        // into currentSignal without any status update.
        s_cycle = new TextField("cycle (ms)", "", DialogUtils.getNonZeroPositiveDoubleValidator()) {
            public void createWidgets(Composite composite, IFactory factory) {
                super.createWidgets(composite, new DelegateFactory(factory) {
                    @Override
                    public boolean handleContentsOnModify() {
                        return false;
                    }
                });
            }
        };
        s_cycle.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    if (s_cycle.validate() != null || currentSignal == null)
                        return;
                    currentSignal.setCycle(s_cycle.getDoubleValue());
                }
            }
        });

        s_deadline = new TextField("deadline (ms)", "", DialogUtils.getNonZeroPositiveDoubleValidator()) {
            public void createWidgets(Composite composite, IFactory factory) {
                super.createWidgets(composite, new DelegateFactory(factory) {
                    @Override
                    public boolean handleContentsOnModify() {
                        return false;
                    }
                });
            }
        };
        s_deadline.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    if (s_deadline.validate() != null || currentSignal == null)
                        return;
                    currentSignal.setDeadline(s_deadline.getDoubleValue());
                }
            }
        });

        s_isTrigger = new CheckBoxField("is event-driven");
        s_isTrigger.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    // The checkbox value is copied into setSporadic once it validates and a signal
                    // is selected.
                    if (s_isTrigger.validate() != null || currentSignal == null)
                        return;
                    currentSignal.setSporadic(s_isTrigger.getValue());
                }
            }
        });
        s_ECU = new TextField("ECU", "");
        s_ECU.setReadOnly(true);
        // Groups the signal fields filled by selectOldSignal and selectNewSignal.
        f_page2 = new CompositeField("", new IField[]{
                s_name,
                s_pos,
                s_size,
                s_cycle,
                s_deadline,
                s_isTrigger,
                s_ECU,
        });
        f_multi = new MultiPageCompositeField("", new IField[]{f_page1, f_page2});
        // Page 1 is shown first, before any element has been selected.
        f_multi.setSelection(f_page1);

        // The two trees share one ColumnCompositeField, followed by the detail pages.
        ValidatingDialog dlg = new ValidatingDialog(null, title(),
                null, null,
                new IField[]{
                        new ColumnCompositeField(f_oldState, f_currentState),
                        f_multi,
                }) {
            @Override
            protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
                // Passing false for every button keeps all of them from becoming the shell's
                // default button, so Enter in a text field presses none of them.
                return super.createButton(parent, id, label, false);
            }

            @Override
            protected int getShellStyle() {
                // Dropping APPLICATION_MODAL and adding SHELL_TRIM makes the dialog modeless and
                // resizable, with the usual title-bar controls.
                return (super.getShellStyle() & ~SWT.APPLICATION_MODAL) | SWT.SHELL_TRIM;
            }

            protected void buttonPressed(int buttonId) {
                // Ids 0 to 3 follow the order of the labels set below: Reset, Optimize, Analyze,
                // To Autosar. Only To Autosar closes the dialog, through okPressed after the
                // export, and every id ends with a full refresh.
                switch (buttonId) {
                    case 0:
                        reset(wizard);
                        break;
                    case 1:
                        optimize(wizard);
                        break;
                    case 2:
                        analyse(wizard);
                        break;
                    case 3:
                        toAutosar(wizard);
                        okPressed();
                        break;
                }
                refresh();
            }

        };
        dlg.setButtonLabels(new String[]{"Reset", "Optimize", "Analyze", "To Autosar"});
        dlg.open();

    }

    protected String title() {
        return "DBC Reimport Wizard";
    }

    /**
     * Returns the single element the user picked from choices, or null when the dialog is
     * cancelled or the result does not hold exactly one element. With no label provider given,
     * workspace resources are labelled by their full path and other elements by the default text.
     */
    public static <T> T clickInList(String title, List<T> choices,
                                    DialogToolkit.LabelProvider lp) {
        final ListDialog dlg = new ListDialog(null);
        dlg.setMessage(title);
        dlg.setInput(choices);
        dlg.setContentProvider(new ArrayContentProvider());
        dlg.setLabelProvider((lp != null) ? lp :
                new DialogToolkit.LabelProvider() {
                    @Override
                    public String getText(Object element) {
                        if (element instanceof IResource)
                            return ((IResource) element).getFullPath().toString();
                        return super.getText(element);
                    }
                });
        // open the dialog on the UI thread and wait for it
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                dlg.open();
            }
        });
        Object[] res = dlg.getResult();
        // The unchecked cast to T holds because the dialog's input is choices itself.
        if (res != null && res.length == 1)
            return (T) res[0];
        return null;
    }

    private void selectOldFrame(Object obj) {
        // Fills page 1 from a left-tree frame and disables id, mode, cycle and deadline so these
        // values are only shown. isEvent true selects index 1, event triggered; false selects
        // index 0, cyclic.
        f_multi.setSelection(f_page1);
        currentFrame = (Frame) obj;
        f_name.setValue(currentFrame.getName());
        f_id.setIntegerValue(currentFrame.getFrameId());
        f_id.setEnabled(false);
        f_dlc.setIntegerValue(currentFrame.getDlc());
        f_size.setIntegerValue(currentFrame.computeSize());
        f_trigger_mode.setSelectionIndex(currentFrame.isEvent() ? 1 : 0);
        f_trigger_mode.setEnabled(false);
        f_cycle.setDoubleValue(currentFrame.getPeriod());
        f_cycle.setEnabled(false);
        f_deadline.setDoubleValue(currentFrame.getDeadline());
        f_deadline.setEnabled(false);
        f_ECU.setValue(currentFrame.getEcu().getName());
    }

    private void selectNewFrame(Object obj) {
        // Same as selectOldFrame for a right-tree frame, except that id, mode, cycle and deadline
        // are enabled; the id is set as text rather than through setIntegerValue.
        f_multi.setSelection(f_page1);
        currentFrame = (Frame) obj;
        f_name.setValue(currentFrame.getName());
        f_id.setValue(currentFrame.getFrameId() + "");
        f_id.setEnabled(true);
        f_dlc.setIntegerValue(currentFrame.getDlc());
        f_size.setIntegerValue(currentFrame.computeSize());
        f_trigger_mode.setSelectionIndex(currentFrame.isEvent() ? 1 : 0);
        f_trigger_mode.setEnabled(true);
        f_cycle.setDoubleValue(currentFrame.getPeriod());
        f_cycle.setEnabled(true);
        f_deadline.setDoubleValue(currentFrame.getDeadline());
        f_deadline.setEnabled(true);
        f_ECU.setValue(currentFrame.getEcu().getName());
    }

    private void selectOldSignal(Object obj, final FrameBuilderWizard wizard) {
        // currentSignal is assigned before the null check, so a cleared selection leaves it null
        // and the signal listeners ignore later edits.
        currentSignal = (Signal) obj;
        if (obj == null)
            return;
        // The frame is looked up on wizard.b1 and may be null, as the ECU fallback below allows.
        Frame fr = currentSignal.getFrame(wizard.b1);
        f_multi.setSelection(f_page2);
        s_name.setValue(currentSignal.getName());
        s_pos.setIntegerValue(currentSignal.getPosition(fr));
        s_pos.setEnabled(false);
        s_size.setIntegerValue(currentSignal.getSize());
        s_size.setEnabled(false);
        s_isTrigger.setValue(currentSignal.isSporadic());
        s_isTrigger.setEnabled(false);
        s_cycle.setDoubleValue(currentSignal.getCycle());
        s_cycle.setEnabled(false);
        s_deadline.setDoubleValue(currentSignal.getDeadline());
        s_deadline.setEnabled(false);
        ECU ecu = currentSignal.getEcu();
        // The ECU shown is the signal's own, otherwise its frame's, otherwise an empty string.
        if (ecu == null && fr != null)
            ecu = fr.getEcu();
        String ecuName = ecu == null ? "" : ecu.getName();
        s_ECU.setValue(ecuName);

    }

    private void selectNewSignal(Object obj, final FrameBuilderWizard wizard) {
        currentSignal = (Signal) obj;
        if (obj == null)
            return;
        // Position is editable only when the signal sits in a frame on wizard.b2, while
        // event-driven, cycle and deadline are editable only when it does not.
        Frame fr = currentSignal.getFrame(wizard.b2);
        f_multi.setSelection(f_page2);
        s_name.setValue(currentSignal.getName());
        s_pos.setIntegerValue(currentSignal.getPosition(fr));
        s_pos.setEnabled(fr != null);
        s_size.setIntegerValue(currentSignal.getSize());
        s_size.setEnabled(true);
        s_isTrigger.setValue(currentSignal.isSporadic());
        s_isTrigger.setEnabled(fr == null);
        s_cycle.setDoubleValue(currentSignal.getCycle());
        s_cycle.setEnabled(fr == null);
        s_deadline.setDoubleValue(currentSignal.getDeadline());
        s_deadline.setEnabled(fr == null);
        ECU ecu = currentSignal.getEcu();
        if (ecu == null && fr != null)
            ecu = fr.getEcu();
        String ecuName = ecu == null ? "" : ecu.getName();
        s_ECU.setValue(ecuName);

    }

    /**
     * Redraws both trees and the detail pages; buttonPressed calls this after each button so
     * status icons and action texts follow the wizard's state.
     */
    protected void refresh() {
        f_oldState.refresh(true);
        f_currentState.refresh(true);
        f_multi.refresh(true);
    }


    protected void toAutosar(FrameBuilderWizard wizard) {
        // Gathers the wizard's generated frames, inserted signals, completed frames and unaffected
        // signals and passes them, with pack and wizard.b2's name, to the exporter created in run;
        // note that exporter.toAutosar takes the completed frames before the inserted signals.
        ArrayList<Frame> newFrames = wizard.getGeneratedFrames();
        ArrayList<Signal> insertedSignals = wizard.getInsertedSignals();
        ArrayList<Frame> completedFrames = wizard.getCompletedFrames();

        ArrayList<Signal> unaffectedSignals = wizard.getUnaffectedSignals();

        exporter.toAutosar(wizard, pack, newFrames, completedFrames, insertedSignals, unaffectedSignals, wizard.b2.getName());
    }

    protected void analyse(FrameBuilderWizard wizard) {
        // The algorithm flag, error setting and MBS value come from PreferencePage and go straight
        // to computeAnalysis.
        boolean algo = PreferencePage.getAlgoFlag();
        int err = PreferencePage.getErrorPref();
        int mbs = PreferencePage.getMBS();


        // The wizard's bus list holds wizard.b2 in place of wizard.b1 during the analysis and
        // report; the swap back comes after the try block, so it also runs when writing the report
        // throws an IOException.
        ArrayList<Bus> buses = wizard.getBuses();
        buses.add(wizard.b2);
        buses.remove(wizard.b1);

        wizard.computeAnalysis(algo, err, mbs);
        Analyser analyseB2 = wizard.getAnalyse(wizard.b2);
        // For each frame of wizard.b2 not excluded from timing analysis, its maximum response time
        // from the analyser is passed to checkTimingStatus.
        for (Frame fr : wizard.b2.getFrames()) {
            // skip frames which should not be analysed
            if (fr.isExcludeFromTimingAnalysis())
                continue;

            double r = analyseB2.getResponseTimeMax(fr);
            wizard.checkTimingStatus(fr, r);
        }

        try {
            // The report goes to a temp HTML file named after the project, and the path string
            // returned by report is the file that gets opened.
            File reportFile = File.createTempFile(projectName, ".html");
            reportFile.deleteOnExit();
            String html = wizard.report(projectName, reportFile.getAbsolutePath());
            TripailleEclipse.openFile(new File(html));
        } catch (IOException e) {
            e.printStackTrace();
            MessageDialog.openError(null, title(), e.toString());
        }
        buses.add(wizard.b1);
        buses.remove(wizard.b2);
    }

    protected void optimize(FrameBuilderWizard wizard) {
        // Regenerates frames on wizard.b2, rebuilds the wizard's lists, then recomputes status for
        // both buses, so the statuses cover the generated frames.
        wizard.generateFrames(wizard.b2);
        wizard.initializeLists();
        wizard.computeStatus(wizard.b1);
        wizard.computeStatus(wizard.b2);
        // Selections are cleared before the tree inputs are replaced, and currentFrame and
        // currentSignal are nulled, so no detail listener writes into an element of the previous
        // lists.
        f_oldState.setSelection(null);
        f_currentState.setSelection(null);
        f_oldState.setValue(wizard.getOldList());
        f_currentState.setValue(wizard.getNewList());

        currentFrame = null;
        currentSignal = null;
        refresh();
    }

    protected void reset(FrameBuilderWizard wizard) {
        // Empties the frame list of the current wizard.b2, then replaces it with a new Bus of the
        // same name, speed and techno label before init rebuilds the wizard; the trees then
        // receive the fresh lists, and buttonPressed does the final refresh.
        wizard.b2.getFrames().clear();
        wizard.b2 = new Bus(wizard.b2.getName(), wizard.b2.getSpeed(), wizard.b2.getTechnoLabel());
        wizard.init();
        f_oldState.setValue(wizard.getOldList());
        f_currentState.setValue(wizard.getNewList());
    }


}
