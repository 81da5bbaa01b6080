// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ab.aat30.project.ui.mainBrowser.system;

import org.eclipse.core.resources.IProject;

/** The host's tree node "System Topology" of a project. */
public class ProjectSystemTopologyCategory {

    private final IProject project;

    public ProjectSystemTopologyCategory(IProject project) { this.project = project; }

    public IProject getProject() { return project; }
}
