// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ab.common30.ui.treeitems;

import com.geensys.eclipse.dialogs.validators.IValueValidator;

/** Validators of text fields. */
public final class DialogUtils {

    /** Accepts integers from min on. */
    public static IValueValidator getIntegerValidator(int min) {
        return value -> {
            try {
                return Integer.parseInt(value.trim()) < min ? "Must be at least " + min : null;
            } catch (NumberFormatException e) {
                return "Not an integer: " + value;
            }
        };
    }

    /** Accepts numbers greater than 0. */
    public static IValueValidator getNonZeroPositiveDoubleValidator() {
        return value -> {
            try {
                return Double.parseDouble(value.trim()) > 0 ? null : "Must be greater than 0";
            } catch (NumberFormatException e) {
                return "Not a number: " + value;
            }
        };
    }
}
