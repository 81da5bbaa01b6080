// Stand-in for AUTOSAR Builder's AUTOSAR 3.x metamodel.
package autosar3x.genericstructure.infrastructure.identifiable;

import autosar3x.genericstructure.infrastructure.autosar.ARPackage;

/** A named element; setARPackage enters it in the package. */
public abstract class Identifiable {
    private String shortName, longName, uuid;
    private ARPackage aRPackage;

    public String getShortName() { return shortName; }
    public void setShortName(String v) { shortName = v; }
    public void setLongName(String v) { longName = v; }
    public void setUUID(String v) { uuid = v; }
    public ARPackage getARPackage() { return aRPackage; }
    public void setARPackage(ARPackage v) { aRPackage = v; v.getElements().add(this); }
}
