// Stand-in for the Eclipse workspace (the host).
package org.eclipse.core.resources;

/** A file of the workspace. */
public interface IFile extends IResource {

    /**
     * In Eclipse, getProject is declared on IResource and inherited here, so other resources have
     * it too.
     */
    IProject getProject();
}
