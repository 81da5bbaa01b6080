// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

/** The preferences a factory hands its fields. */
public interface IPreferences { }
