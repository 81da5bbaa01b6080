// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ab.common.ui.dialogs;

import com.geensys.eclipse.dialogs.*;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.*;
import org.eclipse.swt.widgets.*;

/** A resizable dialog of fields, with OK/Cancel or the buttons given by {@link #setButtonLabels}. */
public class ValidatingDialog extends Dialog {

    private final String title;
    private final String message;
    private final Image image;
    private final IField[] fields;
    private String[] buttonLabels;

    public ValidatingDialog(Shell parent, String title, String message, Image image, IField[] fields) {
        super(parent);
        this.title = title;
        this.message = message;
        this.image = image;
        this.fields = fields;
    }

    /** One button per label: pressing the i-th calls buttonPressed(i). */
    public void setButtonLabels(String[] labels) { buttonLabels = labels; }

    protected boolean isResizable() { return true; }

    /** Shows the fields, made with plain SWT widgets. */
    protected Control createDialogArea(Composite parent) {
        getShell().setText(title == null ? "" : title);
        getShell().setImage(image);
        Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).numColumns = 4;
        if (message != null) {
            Label label = new Label(area, SWT.WRAP);
            label.setText(message);
            label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
        }
        for (IField field : fields) {
            field.createWidgets(area, new IFactory() { });
        }
        return area;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        if (buttonLabels == null) {
            super.createButtonsForButtonBar(parent);
            return;
        }
        for (int i = 0; i < buttonLabels.length; i++) {
            createButton(parent, i, buttonLabels[i], false);
        }
    }
}
