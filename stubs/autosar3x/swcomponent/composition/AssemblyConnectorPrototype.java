// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.swcomponent.composition;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.PPortPrototype;
import autosar3x.swcomponent.components.RPortPrototype;

/** Connects a provided port to a required port. */
public class AssemblyConnectorPrototype extends Identifiable {
    private PPortPrototype provider;
    private RPortPrototype requester;

    public PPortPrototype getProvider() { return provider; }
    public void setProvider(PPortPrototype v) { provider = v; }
    public RPortPrototype getRequester() { return requester; }
    public void setRequester(RPortPrototype v) { requester = v; }
}
