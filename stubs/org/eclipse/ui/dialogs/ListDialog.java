// Stand-in for the Eclipse workbench (the host).
package org.eclipse.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.*;

/** Lists the input's elements; OK (or a double click) chooses the selected one. */
public class ListDialog extends Dialog {

    private final boolean checkBoxes;
    private String title = "";
    private String message = "";
    private IStructuredContentProvider contentProvider;
    private ILabelProvider labelProvider;
    private Object input;
    private boolean addCancelButton;
    private Object[] initialSelections = {};
    private Object[] result;
    private TableViewer viewer;

    public ListDialog(Shell parent) { this(parent, false); }

    /** With check boxes, OK chooses the checked elements. */
    ListDialog(Shell parent, boolean checkBoxes) {
        super(parent);
        this.checkBoxes = checkBoxes;
    }

    public void setTitle(String title) { this.title = title; }
    public void setMessage(String message) { this.message = message; }
    public void setContentProvider(IStructuredContentProvider provider) { contentProvider = provider; }
    public void setLabelProvider(ILabelProvider provider) { labelProvider = provider; }
    public void setInput(Object input) { this.input = input; }
    public void setAddCancelButton(boolean add) { addCancelButton = add; }
    public void setInitialSelections(Object... selections) { initialSelections = selections; }

    /** The chosen elements, null when the dialog was cancelled. */
    public Object[] getResult() { return result; }

    protected boolean isResizable() { return true; }

    protected Control createDialogArea(Composite parent) {
        getShell().setText(title);
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.WRAP).setText(message);
        int style = SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
        viewer = checkBoxes ? CheckboxTableViewer.newCheckList(area, style) : new TableViewer(area, style | SWT.SINGLE);
        viewer.setContentProvider(contentProvider);
        viewer.setLabelProvider(labelProvider);
        viewer.setInput(input);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = convertHeightInCharsToPixels(15);
        viewer.getTable().setLayoutData(data);
        if (checkBoxes) {
            ((CheckboxTableViewer) viewer).setCheckedElements(initialSelections);
        } else {
            viewer.setSelection(new StructuredSelection(initialSelections));
            viewer.addSelectionChangedListener(e -> getButton(OK).setEnabled(!e.getSelection().isEmpty()));
            viewer.addDoubleClickListener(e -> okPressed());
        }
        return area;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        Button ok = createButton(parent, OK, IDialogConstants.OK_LABEL, true);
        ok.setEnabled(checkBoxes || !viewer.getSelection().isEmpty());
        if (addCancelButton) {
            createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
        }
    }

    protected void okPressed() {
        result = checkBoxes ? ((CheckboxTableViewer) viewer).getCheckedElements()
                : viewer.getStructuredSelection().toArray();
        super.okPressed();
    }
}
