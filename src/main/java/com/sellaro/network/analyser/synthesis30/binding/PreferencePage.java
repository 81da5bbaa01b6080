package com.sellaro.network.analyser.synthesis30.binding;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.ScaleFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */

public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

  /**
   * These strings are the keys in the preference store. Renaming one loses any value saved under
   * the old key. MAX_BIT_STUFFING_PREF and ERROR_PREF are also shown as the field labels.
   */
  public static String MAX_BIT_STUFFING_PREF = "Max Bit Stuffing";
  public static String Basic_CONSTANT = "Basic";
  public static String Revised_CONSTANT = "Revised";
  public static String ALGO_PREF = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxYYYY";
  public static String ERROR_PREF = "Error %";

  public PreferencePage() {

    super(FieldEditorPreferencePage.GRID);
    // Set the preference store for the preference page.
    setPreferenceStore(Activator.getPlugin().getPreferenceStore());

  }

  @Override
  public void init(IWorkbench workbench) {

    // Nothing to do yet
  }

  /**
   * Creates the field editors. Field editors are abstractions of the common GUI
   * blocks needed to manipulate various types of preferences. Each field editor
   * knows how to save and restore itself.
   */
  @Override
  protected void createFieldEditors() {

    Composite parent = getFieldEditorParent();
    // Dialog units must be initialized before the convert*DLUsToPixels calls below.
    initializeDialogUnits(parent);

    final Composite composite = new Composite(parent, SWT.NONE);
    initializeDialogUnits(composite);
    final GridLayout layout = new GridLayout();
    layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
    layout.marginWidth = 0;
    layout.verticalSpacing =
        convertVerticalDLUsToPixels(10);
    layout.horizontalSpacing =
        convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // The order of these calls sets the order of the fields on the page.
    addBitStuffingMax(composite);
    addErrorPercent(composite);
    addAlgorithm(composite);

  }

  private void addAlgorithm(final Composite parent) {

    // The radio group stores the second column. getAlgoFlag compares the stored value with
    // Basic_CONSTANT.
    String[][] comboField =
        {
            {"Basic", Basic_CONSTANT},
            {"Revised", Revised_CONSTANT}};
    RadioGroupFieldEditor modeField =
        new RadioGroupFieldEditor(ALGO_PREF, "Algorithm", 2, comboField, parent, true);
    addField(modeField);

  }

  private void addErrorPercent(Composite composite) {

    ScaleFieldEditor scaleField =
        new ScaleFieldEditor(ERROR_PREF, ERROR_PREF, composite, 0, 10, 1, 1);
    addField(scaleField);

  }

  private void addBitStuffingMax(Composite composite) {

    // The text field accepts at most 2 characters, so this page can save values from 0 to 99.
    IntegerFieldEditor bitField =
        new IntegerFieldEditor(MAX_BIT_STUFFING_PREF, MAX_BIT_STUFFING_PREF,
            composite, 2);
    addField(bitField);

  }

  /**
   * Values are trimmed, so surrounding blanks do not break the equals and parseInt calls.
   */
  private static String getPref(String key) {
    String pref = Activator.getPlugin().getPreferenceStore().getString(key);
    if (pref != null)
      pref = pref.trim();
    return pref;
  }

  public static boolean getAlgoFlag() {
    // True only for "Basic". "Revised" or an unset value gives false.
    return getPref(ALGO_PREF).equals(Basic_CONSTANT);
  }

  public static int getErrorPref() {
    String st = getPref(ERROR_PREF);
    // An unset key reads as an empty string, which is treated as 0.
    if (st.isEmpty())
      return 0;
    // A value that is not a number makes parseInt throw NumberFormatException.
    return Integer.parseInt(st);
  }

  public static int getMBS() {
    String st = getPref(MAX_BIT_STUFFING_PREF);
    // An unset key reads as an empty string, which is treated as 0.
    if (st.isEmpty())
      return 0;
    return Integer.parseInt(st);
  }
}
