// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ab.common30.utils;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/** Finds the AUTOSAR models of a project among the models the host holds. */
public final class ARPackageUtil {

    /** The models the host holds, each at platform:/resource/&lt;project&gt;/&lt;path&gt;. */
    public static final ResourceSet MODELS = new ResourceSetImpl();

    /** The root of the project's model, or null when the host holds none. */
    public static EObject pickEObject(IProject project) {
        for (Resource resource : MODELS.getResources()) {
            URI uri = resource.getURI();
            if (uri.isPlatformResource() && project.getName().equals(uri.segment(1))
                    && !resource.getContents().isEmpty()) {
                return resource.getContents().get(0);
            }
        }
        return null;
    }

    /** The ARPackages among the contents of that root's resource. */
    public static List<ARPackage> getAllPackages(EObject root) {
        List<ARPackage> packages = new ArrayList<>();
        for (EObject content : root.eResource().getContents()) {
            if (content instanceof ARPackage) {
                packages.add((ARPackage) content);
            }
        }
        return packages;
    }
}
