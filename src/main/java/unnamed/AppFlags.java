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
    /** Set when a gallery hands over to the camera or another app, whose result it awaits. */
    public static boolean pendingCameraReturn, cameraLaunching;
    /** The gallery opens the template editor with the photo picked for a template. */
    public static boolean useTemplate = true;
    /** Per gallery route: the photo goes to EditViewActivity instead of EditActivity (Remote Config "editview_*", read by AppHelper.initialize). */
    public static boolean viewForG, viewForJ, viewForK, viewForL, viewForM, viewForN, viewForO, viewForP, viewForQ, viewForR,
            viewForS, viewForT, viewForU, viewForV, viewForW;
    /** Cleared when the collage opens. */
    public static boolean homeActive;
}
