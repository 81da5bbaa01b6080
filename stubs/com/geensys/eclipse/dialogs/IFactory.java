// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;

/** Makes the widgets of the fields: by default plain SWT widgets. */
public interface IFactory {

    default Label createLabel(Composite parent, String text, int alignment) {
        Label label = new Label(parent, alignment);
        label.setText(text);
        return label;
    }

    default Label createSeparator(Composite parent, int style) { return new Label(parent, SWT.SEPARATOR | style); }

    default Button createButton(Composite parent, String text, int style) {
        Button button = new Button(parent, style);
        button.setText(text);
        return button;
    }

    default Text createText(Composite parent, String text, int style) {
        Text widget = new Text(parent, style);
        widget.setText(text);
        return widget;
    }

    default Table createTable(Composite parent, int style) { return new Table(parent, style); }

    default CCombo createCombo(Composite parent, int style) { return new CCombo(parent, style); }

    default Composite createComposite(Composite parent, int style) { return new Composite(parent, style); }

    /** A section titled with the label: {section, its client}, here one group. */
    default Composite[] createSection(Composite parent, String label, String description, boolean collapsable,
            boolean expanded) {
        Group section = new Group(parent, SWT.NONE);
        section.setText(label);
        section.setToolTipText(description);
        section.setVisible(expanded);
        return new Composite[] {section, section};
    }

    default void setSectionExpanded(Composite section, boolean expanded) { section.setVisible(expanded); }

    /** Null: no preferences. */
    default IPreferences getPreferences() { return null; }

    /** The layout of a composite of fields: four columns, no margins. */
    default GridLayout createStandardLayout() {
        GridLayout layout = new GridLayout(4, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        return layout;
    }

    /** True: a text field reports each change; false: only on Enter and when it loses focus. */
    default boolean handleContentsOnModify() { return true; }
}
