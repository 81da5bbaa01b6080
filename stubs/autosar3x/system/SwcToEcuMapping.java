// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system;

import autosar3x.swcomponent.composition.ComponentPrototype;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** Maps component prototypes to an ECU instance. */
public class SwcToEcuMapping {
    private EList<ComponentPrototype> componentPrototypes = new BasicEList<>();
    private EcuInstance ecuInstance;

    public EList<ComponentPrototype> getComponentPrototypes() { return componentPrototypes; }
    public EcuInstance getEcuInstance() { return ecuInstance; }
    public void setEcuInstance(EcuInstance v) { ecuInstance = v; }
}
