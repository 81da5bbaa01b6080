// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ecl.pluglet.scripting.context;

import org.eclipse.jface.viewers.IStructuredSelection;

/** What the host hands a pluglet: its tree selection; keeps how the pluglet wants to be shown. */
public class ActionScriptContext {

    private final IStructuredSelection rawSelection;
    private final Object[] selectedElements;
    private String category;
    private String label;
    private int accelerator;

    /** The host's tree selection, and the elements it stands for. */
    public ActionScriptContext(IStructuredSelection rawSelection, Object[] selectedElements) {
        this.rawSelection = rawSelection;
        this.selectedElements = selectedElements;
    }

    public IStructuredSelection getRawSelection() { return rawSelection; }

    public Object[] getSelectedElements() { return selectedElements; }

    /** The first selected element, or null. */
    public Object getSelection() { return selectedElements.length == 0 ? null : selectedElements[0]; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public int getAccelerator() { return accelerator; }

    public void setAccelerator(int accelerator) { this.accelerator = accelerator; }
}
