package unnamed;

/**
 * Process-wide switches that the screens share.
 */
public class AppFlags {
    /** Cleared whenever Home comes back to the front. */
    public static boolean pending;
}
