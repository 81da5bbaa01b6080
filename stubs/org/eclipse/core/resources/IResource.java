// Stand-in for the Eclipse workspace (the host).
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

/** A file, folder or project of the workspace. */
public interface IResource {

    /** The workspace path: /project/folder/name. */
    IPath getFullPath();
}
