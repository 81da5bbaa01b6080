// Stand-in for AUTOSAR Builder (the host).
package com.geensys.ab.common.ui;

/** Which explorer the host shows; the host sets it. */
public final class IABPageLayout {

    public static final String AAT_SYSTEM_EXPLORER = "AATSystemExplorer";
    public static final String AR_PACKAGES_EXPLORER = "ARPackagesExplorer";

    private static String shownExplorer;

    /** Set by the host: one of the constants above, or null. */
    public static void setShownExplorer(String explorer) { shownExplorer = explorer; }

    public static boolean isAATSystemExplorer() { return AAT_SYSTEM_EXPLORER.equals(shownExplorer); }

    public static boolean isARPackagesExplorer() { return AR_PACKAGES_EXPLORER.equals(shownExplorer); }
}
