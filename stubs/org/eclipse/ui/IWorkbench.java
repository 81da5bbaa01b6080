// Stand-in for the Eclipse workbench (the host).
package org.eclipse.ui;

/** The running workbench. */
public interface IWorkbench { }
