package com.sellaro.ESK.abstraction.layer;

import autosar3x.system.datamapping.SenderReceiverToSignalMapping;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;

/** A data-to-signal mapping of the model. */
public class SimpleMapping {
    private final SenderReceiverToSignalMapping mapping;

    public SimpleMapping(SenderReceiverToSignalMapping mapping) {
        this.mapping = mapping;
    }

    public SystemSignal getSignal() {
        return mapping.getSignal();
    }
}
