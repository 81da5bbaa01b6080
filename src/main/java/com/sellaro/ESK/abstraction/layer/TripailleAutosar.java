package com.sellaro.ESK.abstraction.layer;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

import java.util.UUID;

/** Helpers on AUTOSAR elements. */
public class TripailleAutosar {

    /** Names the element (short and long name) and gives it a new UUID. */
    public static void setShortNameLongNameUUID(Identifiable element, String name) {
        element.setShortName(name);
        element.setLongName(name);
        element.setUUID(UUID.randomUUID().toString());
    }
}
