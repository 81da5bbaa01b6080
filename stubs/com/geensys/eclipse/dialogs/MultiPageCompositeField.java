// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;

/** Shows one of its fields at a time, each on its own page. */
public class MultiPageCompositeField extends CompositeField {

    private final StackLayout stack = new StackLayout();
    private IField selection;

    public MultiPageCompositeField(String label, IField[] fields) {
        super(label, fields);
        selection = fields.length == 0 ? null : fields[0];
    }

    protected void createFieldWidgets(Composite composite, IFactory factory) {
        composite.setLayout(stack);
        for (IField field : fields) {
            Composite page = factory.createComposite(composite, SWT.NONE);
            page.setLayout(factory.createStandardLayout());
            field.createWidgets(page, factory);
        }
        showSelection();
    }

    /** Shows the page of that field. */
    public void setSelection(IField field) {
        selection = field;
        showSelection();
    }

    public void refresh(boolean updateLabels) {
        super.refresh(updateLabels);
        showSelection();
    }

    private void showSelection() {
        if (alive(control)) {
            int index = Arrays.asList(fields).indexOf(selection);
            stack.topControl = index < 0 ? null : ((Composite) control).getChildren()[index];
            ((Composite) control).layout(true, true);
        }
    }
}
