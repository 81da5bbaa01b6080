// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;

/** A label and a row of radio buttons, one per value. */
public class RadioButtonRowField<T> extends AbstractField {

    private final List<T> values;
    private int selectionIndex;
    private Button[] buttons = {};

    public RadioButtonRowField(String label, List<T> values) {
        super(label);
        this.values = values;
    }

    public void createWidgets(Composite composite, IFactory factory) {
        int span = createLabel(composite, factory);
        Composite row = factory.createComposite(composite, SWT.NONE);
        row.setLayout(new RowLayout());
        row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
        buttons = new Button[values.size()];
        for (int i = 0; i < buttons.length; i++) {
            int index = i;
            buttons[i] = factory.createButton(row, String.valueOf(values.get(i)), SWT.RADIO);
            buttons[i].addListener(SWT.Selection, e -> {
                if (((Button) e.widget).getSelection()) {
                    selectionIndex = index;
                }
            });
        }
        setEnabled(enabled);
    }

    public void setSelectionIndex(int index) {
        selectionIndex = index;
        setEnabled(enabled);
    }

    /** Also shows the selection. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (int i = 0; i < buttons.length; i++) {
            if (alive(buttons[i])) {
                buttons[i].setSelection(i == selectionIndex);
                buttons[i].setEnabled(enabled);
            }
        }
    }
}
