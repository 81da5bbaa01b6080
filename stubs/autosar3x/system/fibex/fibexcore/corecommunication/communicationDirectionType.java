// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.system.fibex.fibexcore.corecommunication;

/** Direction of a port. */
public enum communicationDirectionType {
    IN, OUT
}
