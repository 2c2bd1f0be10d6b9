package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches the activity's window: the part of it that the soft keyboard covers (the window's height
 * less the bottom of its visible frame) is the keyboard's height, told to the observer on each
 * change.
 */
public class KeyboardHeightProvider {
    private KeyboardHeightObserver observer;
    private int height;

    public KeyboardHeightProvider(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int newHeight = root.getHeight() - visible.bottom;
            if (newHeight != height && observer != null) {
                observer.onHeightChanged(newHeight, height);
            }
            height = newHeight;
        });
    }

    public void setObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }
}
