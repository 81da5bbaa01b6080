// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ecl.pluglet.scripting.iscript;

import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;

/** A pluglet: the host initializes it, asks whether it applies to the selection, runs and releases it. */
public interface IActionScript {

    boolean run(ActionScriptContext context);

    void initialize(ActionScriptContext context);

    boolean isActivable(ActionScriptContext context);

    void release(ActionScriptContext context);
}
