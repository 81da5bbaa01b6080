// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ab.common.ui.dialogs;

/** Helpers of the host's dialogs. */
public abstract class DialogToolkit {

    /** The label provider of the host's list dialogs. */
    public static class LabelProvider extends org.eclipse.jface.viewers.LabelProvider { }
}
