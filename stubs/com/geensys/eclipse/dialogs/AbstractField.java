// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import java.beans.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;

/** What the fields share: a label, property listeners, an enabled state. */
public abstract class AbstractField implements IField {

    protected final String label;
    protected boolean enabled = true;
    /** The widget that setEnabled greys, once made. */
    protected Control control;
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    protected AbstractField(String label) { this.label = label; }

    public void addPropertyChangeListener(PropertyChangeListener l) { listeners.addPropertyChangeListener(l); }

    protected void fire(String property, Object value) { listeners.firePropertyChange(property, null, value); }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (alive(control)) {
            control.setEnabled(enabled);
        }
    }

    /** Shows the model again. */
    public void refresh(boolean updateLabels) { }

    protected boolean grabVerticalSpace() { return false; }

    protected static int columns(Composite parent) { return ((GridLayout) parent.getLayout()).numColumns; }

    /** Makes the label, if any; returns the columns left for the widget. */
    protected int createLabel(Composite parent, IFactory factory) {
        if (label == null || label.isEmpty()) {
            return columns(parent);
        }
        factory.createLabel(parent, label, SWT.LEFT);
        return Math.max(1, columns(parent) - 1);
    }

    protected static boolean alive(Widget widget) { return widget != null && !widget.isDisposed(); }
}
