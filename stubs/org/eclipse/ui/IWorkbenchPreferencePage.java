// Stand-in for the Eclipse workbench (the host).
package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

/** A page of the Preferences dialog. */
public interface IWorkbenchPreferencePage extends IPreferencePage {

    void init(IWorkbench workbench);
}
