package unnamed;

/**
 * Told when the soft keyboard's height changes (in pixels; the new height, then the one before).
 */
public interface KeyboardHeightObserver {
    void onHeightChanged(int height, int oldHeight);
}
