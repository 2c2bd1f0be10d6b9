package unnamed;

/**
 * Process-wide switches that the screens share.
 */
public class AppFlags {
    /** Cleared whenever Home comes back to the front. */
    public static boolean pending;
    /** Cleared by the share screen when it opens. */
    public static Boolean editFlag = Boolean.FALSE, saveFlag = Boolean.FALSE;
    /** Cleared once the editor has been opened. */
    public static boolean isFirstRun = true;
    /** Whether an interstitial ad has shown since the template editor opened. */
    public static boolean interstitialShown;
    /** Cleared when the collage opens. */
    public static boolean homeActive;
}
