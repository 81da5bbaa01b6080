// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import org.eclipse.swt.widgets.Composite;

/** A part of a dialog that makes its own widgets. */
public interface IField {

    /** Makes the widgets in a composite with a GridLayout, through the factory. */
    void createWidgets(Composite composite, IFactory factory);
}
