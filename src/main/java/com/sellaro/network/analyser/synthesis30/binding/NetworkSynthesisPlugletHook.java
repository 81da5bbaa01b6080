package com.sellaro.network.analyser.synthesis30.binding;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;

import com.sellaro.ESK.abstraction.layer.ESKAutosarAbstractionLayer;
import com.geensys.ab.common.ui.IABPageLayout;
import com.geensys.ab.common30.utils.ARPackageUtil;
import com.geensys.ab.licensing.SellaRoLicenseManagement;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

import embedded.system.kernel.m2.Frame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import network.analyser.synthesis.FrameBuilder;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;

/**
 * Implements the logic of a pluglet that generates the frames of a
 * communication matrix and writes them back into the AUTOSAR model.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NetworkSynthesisPlugletHook implements IActionScript {

  @Override
  public boolean run(ActionScriptContext sc) {

    // The license check comes first. Without the "DBC" token the user sees an error and the
    // selection is not read.
    if (!SellaRoLicenseManagement.getDefault().getToken("DBC").checkout) {

      MessageDialog.openError(null, "CommunicationMatrix generation", "No license for this feature!");
      return false;
    }

    if (sc.getSelectedElements().length == 0) {
      return false;

    }
    // The first selected element must be an IProject or the cast throws. An empty package list
    // makes get(0) throw.
    IProject prj = (IProject) sc.getSelectedElements()[0];
    EObject context = ARPackageUtil.pickEObject(prj);

    List<ARPackage> all = ARPackageUtil.getAllPackages(context);
    ARPackage pack = all.get(0);

    return basicRun(pack);

  }

  // This runs the same pipeline as the analysis hook up to the report. After that, the generated
  // frames are written back into the package instead of the report being opened.
  public boolean basicRun(ARPackage pack) {

    String projectName = WorkspaceSynchronizer.getFile(pack.eResource()).getProject().getName();
    ESKAutosarAbstractionLayer exporter = new ESKAutosarAbstractionLayer();
    try {
      File csvFile = File.createTempFile(pack.getShortName(), ".csv");
      csvFile.deleteOnExit();
      exporter.setTempFile(csvFile);
      // If the model cannot be converted, this returns false without a message.
      if (!exporter.fromAutosarModel(pack)) {
        return false;
      }
      exporter.export();
      FrameBuilder reader = new FrameBuilder();
      reader.openCSV(csvFile);
      reader.generateFrames();
      boolean algo = PreferencePage.getAlgoFlag();
      int err = PreferencePage.getErrorPref();
      int mbs = PreferencePage.getMBS();
      reader.computeAnalysis(algo, err, mbs);

      // The report is still written, but its returned path is not used here.
      reader.report(projectName, csvFile);
      ArrayList<Frame> newFrames = reader.getGeneratedFrames();

      // Only the generated frames are passed. The three lists are new and empty on each call.
      exporter.toAutosar(reader, pack, newFrames, new ArrayList(), new ArrayList(), new ArrayList(), "");
      return true;
    } catch (IOException e1) {
      e1.printStackTrace();
      MessageDialog.openError(null, "CommunicationMatrix generation", e1.toString());
    }
    return false;
  }

  /***************************************************************************************************************************************************************************************************************************************
   * override all abstract methods witch are call by GUI for Plug_in
   **************************************************************************************************************************************************************************************************************************/
  @Override
  public void initialize(ActionScriptContext sc) {

    sc.setCategory("Schedulability");
    if (!SellaRoLicenseManagement.getDefault().getToken("DBC").checkout) {
      sc.setLabel("CommunicationMatrix generation (no license)");
    } else {
      sc.setLabel("CommunicationMatrix Generation");
    }
    sc.setAccelerator(SWT.CTRL + 'l');
  }

  @Override
  public boolean isActivable(ActionScriptContext sc) {

    if (!SellaRoLicenseManagement.getDefault().getToken("DBC").checkout) {
      sc.setLabel("CommunicationMatrix generation (no license)");
    } else {
      sc.setLabel("CommunicationMatrix Generation");
    }
    Object first = sc.getRawSelection().getFirstElement();
    if (first != null && first.getClass().getName().equals(
        "com.geensys.ab.aat30.project.ui.mainBrowser.system.ProjectSystemTopologyCategory")) {
      return true;
    }

    return false;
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

}
