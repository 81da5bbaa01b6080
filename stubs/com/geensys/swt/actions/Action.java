// Stand-in for AUTOSAR Builder (the host).
package com.geensys.swt.actions;

import org.eclipse.swt.graphics.Image;

/** A command offered in a field's context menu. */
public interface Action {

    /** {@link #getVisibility()}: offered for the current selection. */
    int VISIBLE = 1;
    /** {@link #getVisibility()}: hidden for the current selection. */
    int HIDDEN = 4;

    void run();

    int getVisibility();

    String getLabel();

    Image getImage();

    /** An action with a label and an image; subclasses give run() and getVisibility(). */
    abstract static class Stub implements Action {

        private final String label;
        private final Image image;

        /** style 1: a push button, the only style the menus show. */
        public Stub(String label, Image image, int style) {
            this.label = label;
            this.image = image;
        }

        public int getVisibility() { return VISIBLE; }

        public String getLabel() { return label; }

        public Image getImage() { return image; }
    }
}
