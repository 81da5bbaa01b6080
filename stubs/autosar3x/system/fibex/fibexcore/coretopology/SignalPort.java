// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.coretopology;

/** An ECU's port for a signal. */
public class SignalPort extends EcuCommPortInstance {
}
