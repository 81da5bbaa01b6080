// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import com.geensys.eclipse.dialogs.validators.IValueValidator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.*;

/** A label and a text; fires "value" when the user changes the text. */
public class TextField extends AbstractField {

    private final IValueValidator validator;
    private String value;
    private boolean readOnly;
    private Text text;

    public TextField(String label, String value) { this(label, value, null); }

    public TextField(String label, String value, IValueValidator validator) {
        super(label);
        this.value = value;
        this.validator = validator;
    }

    public void createWidgets(Composite composite, IFactory factory) {
        int span = createLabel(composite, factory);
        text = factory.createText(composite, value, SWT.SINGLE | SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
        text.setEditable(!readOnly);
        text.setEnabled(enabled);
        control = text;
        Listener changed = e -> {
            if (!text.getText().equals(value)) {
                value = text.getText();
                fire("value", value);
            }
        };
        if (factory.handleContentsOnModify()) {
            text.addListener(SWT.Modify, changed);
        } else {
            text.addListener(SWT.DefaultSelection, changed);
            text.addListener(SWT.FocusOut, changed);
        }
    }

    /** The validator's message, null when the value is valid. */
    public String validate() { return validator == null ? null : validator.validate(value); }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if (alive(text)) {
            text.setEditable(!readOnly);
        }
    }

    public void setValue(String value) {
        this.value = value;
        if (alive(text)) {
            text.setText(value);
        }
    }

    public int getIntegerValue() { return Integer.parseInt(value.trim()); }

    public void setIntegerValue(int value) { setValue(Integer.toString(value)); }

    /** The number, null when the text is empty. */
    public Double getDoubleValue() { return value.isBlank() ? null : Double.valueOf(value.trim()); }

    /** Shows the number, nothing for null. */
    public void setDoubleValue(Double value) { setValue(value == null ? "" : value.toString()); }
}
