// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.composition.CompositionType;

/** The system: its mapping and its software composition. */
public class System extends Identifiable {
    private SystemMapping mapping;
    private CompositionType softwareComposition;

    public SystemMapping getMapping() { return mapping; }
    public void setMapping(SystemMapping v) { mapping = v; }
    public CompositionType getSoftwareComposition() { return softwareComposition; }
    public void setSoftwareComposition(CompositionType v) { softwareComposition = v; }
}
