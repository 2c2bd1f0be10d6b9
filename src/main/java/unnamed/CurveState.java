package unnamed;

/**
 * Set while a gallery feeds a filter preset's curves into the tone curve view.
 */
public class CurveState {
    public static boolean loading;
}
