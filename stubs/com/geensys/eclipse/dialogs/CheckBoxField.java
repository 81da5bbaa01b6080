// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.*;

/** A check box; fires "value" when the user ticks it. */
public class CheckBoxField extends AbstractField {

    private boolean value;
    private Button button;

    public CheckBoxField(String label) { super(label); }

    public void createWidgets(Composite composite, IFactory factory) {
        button = factory.createButton(composite, label, SWT.CHECK);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns(composite), 1));
        button.setSelection(value);
        button.setEnabled(enabled);
        control = button;
        button.addListener(SWT.Selection, e -> {
            value = button.getSelection();
            fire("value", value);
        });
    }

    /** Null: a check box is always valid. */
    public String validate() { return null; }

    public boolean getValue() { return value; }

    public void setValue(boolean value) {
        this.value = value;
        if (alive(button)) {
            button.setSelection(value);
        }
    }
}
