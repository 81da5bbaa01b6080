package com.sellaro.ESK.abstraction.layer;

import autosar3x.swcomponent.composition.ComponentPrototype;
import autosar3x.swcomponent.internalbehavior.InternalBehavior;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;

/** A component prototype mapped to an ECU, with the internal behavior of its type. */
public class FunctionMapping {
    private final EcuInstance ecuInst;
    private final ComponentPrototype proto;
    private final InternalBehavior behavior;

    public FunctionMapping(EcuInstance ecuInst, ComponentPrototype proto, InternalBehavior behavior) {
        this.ecuInst = ecuInst;
        this.proto = proto;
        this.behavior = behavior;
    }

    public EcuInstance getEcuInst() { return ecuInst; }
    public ComponentPrototype getProto() { return proto; }
    public InternalBehavior getBehavior() {
        return behavior;
    }
}
