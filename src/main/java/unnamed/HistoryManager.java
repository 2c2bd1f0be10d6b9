package unnamed;

import obvavia.naturephotoeditor.activity.EditViewActivity;

/**
 * Steps EditViewActivity's picture back and forth through its history (undo, redo), showing the
 * picture and the undo/redo buttons' state.
 */
public class HistoryManager {
    public final EditViewActivity activity;

    public HistoryManager(EditViewActivity activity) {
        this.activity = activity;
    }

    public void undo() {
        if (activity.canUndo) {
            show(activity.getPreviousBitmap());
        }
    }

    public void redo() {
        if (activity.canRedo) {
            show(activity.redoBitmap());
        }
    }

    public final void show(android.graphics.Bitmap bitmap) {
        activity.currentBitmap = bitmap;
        activity.imageTouchView.setImageBitmap(bitmap);
        activity.updateUndoRedoIcons();
    }
}
