// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/** A field made of fields, one under the other. */
public class CompositeField extends AbstractField {

    protected final IField[] fields;

    public CompositeField(String label, IField... fields) {
        super(label);
        this.fields = fields;
    }

    public void createWidgets(Composite parent, IFactory factory) {
        int span = createLabel(parent, factory);
        Composite composite = factory.createComposite(parent, SWT.NONE);
        composite.setLayout(factory.createStandardLayout());
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, grabVerticalSpace(), span, 1));
        control = composite;
        createFieldWidgets(composite, factory);
    }

    protected void createFieldWidgets(Composite composite, IFactory factory) {
        for (IField field : fields) {
            field.createWidgets(composite, factory);
        }
    }

    /** True when a child wants the height left over. */
    protected boolean grabVerticalSpace() {
        for (IField field : fields) {
            if (((AbstractField) field).grabVerticalSpace()) {
                return true;
            }
        }
        return false;
    }

    public void refresh(boolean updateLabels) {
        for (IField field : fields) {
            ((AbstractField) field).refresh(updateLabels);
        }
    }
}
