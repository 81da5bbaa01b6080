package com.sellaro.network.analyser.synthesis30.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.system.fibex.fibex4can.cantopology.CanCluster;

import com.geensys.ab.common30.utils.ARPackageUtil;
import com.geensys.ab.example.Example;
import com.geensys.ab.example.ExampleModel;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;
import com.sellaro.network.analyser.synthesis30.ui.ActionEnum;
import com.sellaro.network.analyser.synthesis30.ui.FrameBuilderWizard;
import com.sellaro.network.analyser.synthesis30.ui.FrameStatus;
import com.sellaro.network.analyser.synthesis30.ui.SignalStatus;

import embedded.system.kernel.m2.Frame;
import embedded.system.kernel.m2.Signal;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.core.resources.WorkspaceRoot;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test per job, through the pluglets as the host joins them; dialogs are answered by the test. */
public class PlugletJobsTest {

  /**
   * The path is resolved against the working directory.
   */
  private static final File DBC = new File("example/example.dbc");
  /**
   * Each frame line reads "channel: frame id period bytes: signal@startbit".
   */
  private static final String FRAME1 = "CAN1_Channel: Frame1 id=256 period=10.0 bytes=8: S1@0 S2@8";
  private static final String FRAME_S3 = "CAN1_Channel: ECU2_CAN1_1 id=1 period=20.0 bytes=2: S3@0";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private ARPackage pack;

  @Before
  public void startHost() throws Exception {
    // Deleting the stored preferences lets every test start from the defaults, whatever
    // preferenceSetInTheDialogChangesTheAnalysis saved.
    Files.deleteIfExists(new File(System.getProperty("osgi.instance.area"),
        ".metadata/.plugins/" + Activator.class.getPackageName() + "/pref_store.ini").toPath());
    Example.startBundle();
    // Loaded models are cleared so each test gets its own freshly built package.
    ARPackageUtil.MODELS.getResources().clear();
    pack = ExampleModel.build(Example.PROJECT);
  }

  @Test
  public void everyRunStopsAtTheLicenceCheck() {
    IActionScript[] pluglets = {new NetworkAnalyserPlugletHook(), new NetworkSynthesisPlugletHook(),
        new NetworkCompletionPlugletHook(), new DBCNetworkSynthesisPlugletHook()};
    String[] titles = {"Schedulability Analysis", "CommunicationMatrix generation", "CommunicationMatrix Inference",
        "DBC + CommunicationMatrix generation"};
    for (int i = 0; i < pluglets.length; i++) {
      IActionScript pluglet = pluglets[i];
      // The answer is scheduled before offer because offer blocks on the dialog.
      answer(titles[i], "OK");
      ActionScriptContext context = Example.topology();
      assertFalse(Example.offer(pluglet, context));
      assertTrue(context.getLabel(), context.getLabel().endsWith("(no license)"));
    }
    // No pluglet changed the model: only the original Frame1 remains.
    assertEquals(Arrays.asList("CAN1_Channel: Frame1 id=256 period=10.0 bytes=8: S1@0 S2@8"), Example.frames(pack));
  }

  @Test
  public void analysisReportsEachFrame() throws Exception {
    String html = analyse();
    assertTrue(html, html.contains("<td>Frame1</td><td>256</td><td>ECU1</td><td>8</td><td>10.000</td>"
        + "<td>10.000</td><td>0.570</td><td>OK</td>"));
    assertTrue(html, html.contains("<td>ECU2_CAN1_1</td><td>1</td><td>ECU2</td><td>2</td><td>20.000</td>"
        + "<td>20.000</td><td>0.348</td><td>OK</td>"));
  }

  @Test
  public void generationWritesFramesIntoTheModel() {
    assertTrue(new NetworkSynthesisPlugletHook().basicRun(pack));
    assertEquals(Arrays.asList("CAN1_Channel: Frame1 id=256 period=10.0 bytes=8: S1@0 S2@8",
        "CAN1_Channel: ECU2_CAN1_1 id=1 period=20.0 bytes=2: S3@0"), Example.frames(pack));
  }

  @Test
  public void dbcWizardPlacesTheNewSignal() throws Exception {
    // S4 lands at bit 24, right after S1 (bits 0 to 7) and S2 (16 bits from bit 8).
    assertEquals(Arrays.asList(FRAME1 + " S4@24", FRAME_S3), reimport(DBC, w -> { }, "Optimize", "To Autosar"));
  }

  @Test
  public void dbcWizardPlacesNowhereASignalThatTheDbcDrops() throws Exception {
    File dbc = tmp.newFile("dropped.dbc");
    // Lines holding " S3 " are dropped, so S3's frame is not written back.
    Files.write(dbc.toPath(), Files.readAllLines(DBC.toPath()).stream().filter(l -> !l.contains(" S3 "))
        .collect(Collectors.toList()));
    assertEquals(Arrays.asList(FRAME1 + " S4@24"), reimport(dbc, w -> { }, "Optimize", "Analyze", "To Autosar"));
  }

  @Test
  public void dbcWizardRecordFollowsResetAndEachOptimize() throws Exception {
    // Reset followed by repeated Optimize must end where a single Optimize does.
    assertEquals(Arrays.asList(FRAME1 + " S4@24", FRAME_S3),
        reimport(DBC, w -> { }, "Optimize", "Reset", "Optimize", "Optimize", "To Autosar"));
  }

  @Test
  public void dbcWizardWritesAFrameChosenBeforeAnyOptimize() throws Exception {
    // Without any Optimize, the frame picked by hand is the only one written; S3's frame is
    // absent.
    assertEquals(Arrays.asList(FRAME1 + " S4@24"), reimport(DBC, w -> assertTrue(
        w.insertSignal(named(w.b2.getFrames(), "Frame1"), named(w.getNewSignals(), "S4"))), "To Autosar"));
  }

  @Test
  public void dbcWizardDoesNotMapASignalMarkedSo() throws Exception {
    // A signal marked DoNotMap leaves Frame1 exactly as the model had it.
    assertEquals(Arrays.asList(FRAME1, FRAME_S3),
        reimport(DBC, w -> w.setAction(named(w.getNewSignals(), "S4"), ActionEnum.DoNotMap), "Optimize", "To Autosar"));
  }

  @Test
  public void dbcWizardStatusFollowsAMovedSignal() throws Exception {
    List<Object> statuses = new ArrayList<>();
    reimport(DBC, w -> {
      Frame f = named(w.b2.getFrames(), "Frame1");
      Signal s2 = f.getSignals().get(1);
      // At bit 1, S2 overlaps S1, which spans bits 0 to 7; at bit 8 it starts right after S1.
      // Statuses are sampled after each move.
      for (int position : new int[] {1, 8}) {
        s2.setPosition(position, f);
        w.updateStatus(s2, f);
        statuses.addAll(Arrays.asList(w.signalStatus.get(f.getSignals().get(0)), w.signalStatus.get(s2), w.frameStatus.get(f)));
      }
    }, "To Autosar");
    assertEquals(Arrays.asList(SignalStatus.Overlap, SignalStatus.Overlap, FrameStatus.SignalsOverlap,
        SignalStatus.Fine, SignalStatus.Fine, FrameStatus.Fine), statuses);
  }

  @Test
  public void inferenceWizardPlacesTheGeneratedSignal() {
    answer("Generate SystemSignal", "OK", "Frame Completion Wizard", "Optimize", "Frame Completion Wizard",
        "To Autosar");
    assertTrue(new Example.Inference().infer(WorkspaceRoot.getProject(Example.PROJECT)));
    assertTrue(Example.frames(pack).toString(),
        Example.frames(pack).contains("CAN1_Channel: ECU3_CAN1_1 id=2 period=1000.0 bytes=1: DoorOpen@0"));
  }

  @Test
  public void preferenceSetInTheDialogChangesTheAnalysis() throws Exception {
    // This is scheduled before open(), because open() blocks until the dialog closes.
    Display.getDefault().timerExec(100, () -> {
      for (Shell shell : Display.getDefault().getShells()) {
        if (shell.getText().equals("Preferences")) {
          // This is the first visible text field of the Preferences shell.
          find(shell, Text.class, null).setText("5");
          find(shell, Button.class, "Revised").notifyListeners(SWT.Selection, new Event());
        }
      }
      answer("Preferences", "Apply and Close");
    });
    Example.preferences().open();
    Example.startBundle();
    // Both values are read after the bundle restarts.
    assertEquals(5, PreferencePage.getMBS());
    assertFalse(PreferencePage.getAlgoFlag());
    String html = analyse();
    // With the new setting, Frame1's response time reads 0.600 instead of the 0.570 of
    // analysisReportsEachFrame.
    assertTrue(html, html.contains("<td>Frame1</td><td>256</td><td>ECU1</td><td>8</td><td>10.000</td>"
        + "<td>10.000</td><td>0.600</td><td>OK</td>"));
  }

  /** The DBC pluglet's steps: edit acts on the wizard as its tree's actions do, then the buttons are pressed. */
  private List<String> reimport(File dbc, Consumer<FrameBuilderWizard> edit, String... buttons) throws Exception {
    CanCluster cluster = (CanCluster) pack.getElements().stream().filter(e -> e instanceof CanCluster)
        .findFirst().get();
    List<String> steps = new ArrayList<>();
    // Each button press is expected in a freshly shown "DBC Reimport Wizard" dialog.
    for (String button : buttons) {
      steps.addAll(Arrays.asList("DBC Reimport Wizard", button));
    }
    answer(steps.toArray(new String[0]));
    // Overriding openWizard lets edit act on the wizard before it is shown.
    assertTrue(new Example.Reimport() {
      @Override
      protected void openWizard(FrameBuilderWizard wizard) {
        edit.accept(wizard);
        super.openWizard(wizard);
      }
    }.reimport(cluster, dbc));
    return Example.frames(pack);
  }

  private static <T> T named(List<T> items, String name) {
    // Items are matched by toString; get() throws when no item matches.
    return items.stream().filter(x -> x.toString().equals(name)).findFirst().get();
  }

  /** Runs the analysis pluglet behind its licence check and returns the report it wrote. */
  private String analyse() throws Exception {
    File tmp = new File(System.getProperty("java.io.tmpdir"));
    // The new report is found by comparing the temp folder before and after the run. Exactly one
    // new .html file must appear.
    List<String> before = Arrays.asList(tmp.list());
    assertTrue(new NetworkAnalyserPlugletHook().basicRun(pack));
    List<String> reports = new ArrayList<>(Arrays.asList(tmp.list((d, n) -> n.endsWith(".html"))));
    reports.removeAll(before);
    assertEquals(1, reports.size());
    return Files.readString(new File(tmp, reports.get(0)).toPath());
  }

  /** Answers the dialogs as they open: pairs of a shell title and the label of the button to press. */
  private static void answer(String... steps) {
    Display display = Display.getDefault();
    display.timerExec(100, new Runnable() {
      // next indexes the awaited title and moves by two, a title and a button per step.
      int next;

      @Override
      public void run() {
        for (Shell shell : display.getShells()) {
          Button button = find(shell, Button.class, steps[next + 1]);
          if (shell.isVisible() && shell.getText().equals(steps[next]) && button != null) {
            next += 2;
            // The next poll is scheduled before the press, because notifyListeners runs the
            // listener at once. If that listener opens the next modal dialog, the call does not
            // return until that dialog is closed.
            if (next < steps.length) {
              display.timerExec(100, this);
            }
            button.notifyListeners(SWT.Selection, new Event());
            return;
          }
        }
        // When no matching shell is shown yet, the timer polls again in 100 ms, with no limit.
        display.timerExec(100, this);
      }
    });
  }

  private static <T extends Control> T find(Control control, Class<T> type, String label) {
    // A label check casts to Button and drops "&" mnemonics, so "&OK" matches "OK". Hidden
    // controls never match.
    if (type.isInstance(control) && control.isVisible() && (label == null || label.equals(((Button) control).getText().replace("&", "")))) {
      return type.cast(control);
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        T found = find(child, type, label);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
