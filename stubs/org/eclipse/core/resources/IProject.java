// Stand-in for the Eclipse workspace (the host).
package org.eclipse.core.resources;

/** A project of the workspace. */
public interface IProject extends IResource {

    /**
     * In Eclipse, getName is declared on IResource, so every resource has it, not only projects.
     */
    String getName();
}
