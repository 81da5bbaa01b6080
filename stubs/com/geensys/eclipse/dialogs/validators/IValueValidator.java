// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs.validators;

/** Checks a field's text. */
public interface IValueValidator {

    /** A message when the value is invalid, null when it is valid. */
    String validate(String value);
}
