package com.sellaro.network.analyser.synthesis30.binding;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;
import autosar3x.system.fibex.fibex4can.cantopology.CanCluster;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationCluster;

import com.sellaro.network.analyser.synthesis30.ui.FrameBuilderWizard;
import com.sellaro.network.analyser.synthesis30.wizards.SystemSignalGenerator;
import com.geensys.ab.common.ui.IABPageLayout;
import com.geensys.ab.common30.utils.ARPackageUtil;
import com.geensys.ab.licensing.SellaRoLicenseManagement;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;

import embedded.system.kernel.m2.Signal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;

/**
 * Implements the logic of a pluglet that infers a communication matrix: it
 * generates the missing system signals and opens a frame completion wizard for
 * each impacted CAN cluster.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NetworkCompletionPlugletHook extends DBCNetworkSynthesisPlugletHook {

  @Override
  public boolean run(ActionScriptContext sc) {

    // This hook checks the "AAT" token, while the other hooks check "DBC".
    if (!SellaRoLicenseManagement.getDefault().getToken("AAT").checkout) {
      MessageDialog.openError(null, "CommunicationMatrix Inference", "No license for this feature!");
      return false;
    }
    // pack is cleared before the selection check, so an empty selection leaves it null.
    pack = null;

    if (sc.getSelectedElements().length == 0) {
      return false;

    }
    IProject prj = (IProject) sc.getSelectedElements()[0];
    EObject context = ARPackageUtil.pickEObject(prj);

    List<ARPackage> all = ARPackageUtil.getAllPackages(context);
    pack = all.get(0);

    // projectName is set only here. A direct call to basicRun keeps the value stored by the
    // previous run.
    projectName = WorkspaceSynchronizer.getFile(pack.eResource()).getProject().getName();

    return basicRun(pack);

  }

  // The parameter hides the pack field. This method reads only the parameter.
  public boolean basicRun(ARPackage pack) {

    // The exporter field is replaced on every run. getSystemSignalGenerator relies on this
    // assignment for its cast.
    exporter = new SystemSignalGenerator();
    try {
      File csvFile = File.createTempFile(pack.getShortName(), ".csv");
      csvFile.deleteOnExit();
      exporter.setTempFile(csvFile);
      // The CSV is written only after toAutosar, and every wizard below reads that same file.
      if (exporter.fromAutosarModel(pack)) {
        getSystemSignalGenerator().toAutosar();
        getSystemSignalGenerator().export();

        // One wizard is opened per impacted CAN cluster, one after another. Clusters of other
        // types are skipped.
        for (CommunicationCluster cc : getSystemSignalGenerator().getImpactedClusters().keySet()) {
          if (cc instanceof CanCluster) {
            ArrayList<SystemSignal> generatedSignals = getSystemSignalGenerator().getGeneratedSignals(cc);
            FrameBuilderWizard wizard = new FrameBuilderWizard();
            // Each wizard reads the CSV again, so wizards do not share signal lists.
            wizard.openCSV(csvFile);
            // Generated signals are found by short name and moved from getSignals to
            // getNewSignals.
            for (SystemSignal sysSig : generatedSignals) {
              Signal s2 = wizard.getSignal(sysSig.getShortName());
              wizard.getNewSignals().add(s2);
              wizard.getSignals().remove(s2);
            }
            // The remaining signals are then appended but also stay in getSignals. With 2
            // generated and 3 other signals, getNewSignals gets 5 entries with the generated ones
            // first, and getSignals keeps 3.
            for (Signal s : wizard.getSignals()) {
              wizard.getNewSignals().add(s);
            }
            wizard.initializeWizard((CanCluster) cc);
            openWizard(wizard);
          }
        }

        // Returns true even when no CAN cluster was impacted and no wizard was opened.
        return true;
      } else {
        return false;
      }
    } catch (IOException e1) {
      e1.printStackTrace();
      MessageDialog.openError(null, "CommunicationMatrix Inference", e1.toString());
    }
    return false;
  }

  // The cast holds only while exporter is the SystemSignalGenerator that basicRun assigns.
  protected SystemSignalGenerator getSystemSignalGenerator() {

    return (SystemSignalGenerator) exporter;
  }

  /***************************************************************************************************************************************************************************************************************************************
   * override all abstract methods witch are call by GUI for Plug_in
   **************************************************************************************************************************************************************************************************************************/
  @Override
  public void initialize(ActionScriptContext sc) {

    sc.setCategory("Schedulability");
    if (!SellaRoLicenseManagement.getDefault().getToken("AAT").checkout) {
      sc.setLabel("CommunicationMatrix Inference (no license)");
    } else {
      sc.setLabel("CommunicationMatrix Inference");
    }
    sc.setAccelerator(SWT.CTRL + 'l');
  }

  @Override
  public boolean isActivable(ActionScriptContext sc) {

    if (!SellaRoLicenseManagement.getDefault().getToken("AAT").checkout) {
      sc.setLabel("CommunicationMatrix Inference (no license)");
    } else {
      sc.setLabel("CommunicationMatrix Inference");
    }
    Object first = sc.getRawSelection().getFirstElement();
    if (first != null && first.getClass().getName().equals(
        "com.geensys.ab.aat30.project.ui.mainBrowser.system.ProjectSystemTopologyCategory"))
      return true;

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

  @Override
  protected String title() {

    return "Frame Completion Wizard";
  }

}
