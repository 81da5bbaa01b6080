// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.genericstructure.infrastructure.autosar;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/** A package of elements; an EMF object (it sits in a Resource). */
public class ARPackage extends MinimalEObjectImpl.Container {
    private String shortName;
    private EList<Identifiable> elements = new BasicEList<>();

    public String getShortName() { return shortName; }
    public void setShortName(String v) { shortName = v; }
    public EList<Identifiable> getElements() { return elements; }
}
