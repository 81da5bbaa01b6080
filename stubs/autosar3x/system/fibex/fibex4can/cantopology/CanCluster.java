// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibex4can.cantopology;

import autosar3x.system.fibex.fibexcore.coretopology.CommunicationCluster;

/** A CAN cluster. */
public class CanCluster extends CommunicationCluster {
}
