// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ab.licensing;

/** Hands out licence tokens; none is ever checked out. */
public final class SellaRoLicenseManagement {

    private static final SellaRoLicenseManagement DEFAULT = new SellaRoLicenseManagement();

    /** A licence token: {@code checkout} says whether the feature was granted. */
    public static final class Token {
        public final boolean checkout = false;
    }

    public static SellaRoLicenseManagement getDefault() { return DEFAULT; }

    /** The token of a feature, always refused. */
    public Token getToken(String feature) { return new Token(); }
}
