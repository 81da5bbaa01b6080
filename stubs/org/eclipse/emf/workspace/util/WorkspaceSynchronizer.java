// Stand-in for EMF Workspace (the host).
package org.eclipse.emf.workspace.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.WorkspaceRoot;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/** Links EMF resources to workspace files. */
public final class WorkspaceSynchronizer {

    /** The file of a platform:/resource/&lt;project&gt;/&lt;path&gt; resource, null for other URIs. */
    public static IFile getFile(Resource resource) {
        URI uri = resource.getURI();
        return uri.isPlatformResource() ? WorkspaceRoot.getFile(new Path(uri.toPlatformString(true))) : null;
    }
}
