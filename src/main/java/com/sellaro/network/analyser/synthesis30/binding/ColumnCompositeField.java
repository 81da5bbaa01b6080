package com.sellaro.network.analyser.synthesis30.binding;

import com.geensys.eclipse.dialogs.CompositeField;
import com.geensys.eclipse.dialogs.IFactory;
import com.geensys.eclipse.dialogs.IField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite field that places its children side by side in columns using a
 * {@link SashForm}.
 */
/* package */class ColumnCompositeField extends CompositeField {

  /**
   * The sash form that gets created in
   * {@link #createFieldWidgets(Composite, IFactory)}.
   */
  private SashForm sashForm;

  /**
   * Specifies the distribution of (horizontal) space among the columns.
   */
  private int[] weights;

  /**
   * Creates a column field holding the given child fields.
   * 
   * @param fields The child fields.
   */
  public ColumnCompositeField(final IField... fields) {

    super(null, fields);

  }

  /**
   * Overridden to let each child create its widgets in its own sub-composite
   * that is created before.
   */
  @Override
  protected void createFieldWidgets(final Composite composite,
      final IFactory factory) {

    this.sashForm = new SashForm(composite, SWT.SMOOTH);
    this.sashForm.setLayout(new FillLayout());
    // GridData.FILL is passed as the horizontal span and has the value 4, so the sash spans four
    // columns of the parent grid and one row. Vertical grab follows grabVerticalSpace().
    this.sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
        this.grabVerticalSpace(), GridData.FILL, 1));

    // create the columns
    for (final IField field : this.fields) {

      // Each field gets its own composite, and the SashForm lays out each child as one resizable
      // column, in the order of the fields.
      Composite parent = new Composite(this.sashForm, SWT.NONE);
      // Four columns with no side margin or column gap, so the child's widgets sit flush inside
      // their column.
      final GridLayout localLayout = new GridLayout(4, false);
      localLayout.marginWidth = 0;
      localLayout.horizontalSpacing = 0;
      parent.setLayout(localLayout);

      // create the children's widgets into their personal composite
      field.createWidgets(parent, factory);
    }

    // Weights are applied only after every column exists, because SashForm.setWeights needs
    // exactly one weight per child. Weights set before the widgets were created are kept and
    // applied here.
    if (this.weights != null) {
      this.sashForm.setWeights(this.weights);
    }
  }

  /**
   * @return The current space distribution among columns.
   */
  public int[] getWeights() {

    // Returns the stored array itself, or null if none was set.
    return this.weights;
  }

  /**
   * Sets the amount of space for each column.
   * 
   * @param theWeights The new space distribution.
   * @see SashForm#setWeights(int[])
   */
  public void setWeights(final int... theWeights) {

    // Before the widgets exist the weights are only stored. Once the sash exists, the array length
    // must match the number of fields.
    this.weights = theWeights;
    if ((this.sashForm != null) && (theWeights != null)) {
      this.sashForm.setWeights(theWeights);
    }
  }
}
