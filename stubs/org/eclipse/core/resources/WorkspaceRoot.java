// Stand-in for the Eclipse workspace (the host).
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/** Makes handles on workspace resources; a handle only names its path. */
public final class WorkspaceRoot {

    /** The project of that name. */
    public static IProject getProject(String name) { return new Project(Path.ROOT.append(name)); }

    /** The file at that workspace path (/project/folder/name). */
    public static IFile getFile(IPath path) { return new File(path.makeAbsolute()); }

    private static class Handle implements IResource {

        final IPath path;

        Handle(IPath path) { this.path = path; }

        public IPath getFullPath() { return path; }
    }

    private static final class Project extends Handle implements IProject {

        Project(IPath path) { super(path); }

        public String getName() { return path.lastSegment(); }
    }

    private static final class File extends Handle implements IFile {

        File(IPath path) { super(path); }

        public IProject getProject() { return new Project(path.uptoSegment(1)); }
    }
}
