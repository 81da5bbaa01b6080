// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.composition;

import autosar3x.swcomponent.components.ComponentType;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/** A composition with its assembly connectors. */
public class CompositionType extends ComponentType {
    private EList<AssemblyConnectorPrototype> connectors = new BasicEList<>();

    public EList<AssemblyConnectorPrototype> getConnectors() { return connectors; }
}
