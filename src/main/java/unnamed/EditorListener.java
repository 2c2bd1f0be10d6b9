package unnamed;

import android.graphics.Bitmap;

/**
 * The editor as its tools see it: a tool hands its result back through onEditorResult, or shows
 * the editor's tool strip again with showFragmentLayout when it closes without one.
 */
public interface EditorListener {
    /**
     * The tool's result becomes the editor's picture and a step of its history. With reopenTool,
     * the next tool opens on it: background, filter, effect or adjust by the first flag set, the
     * eraser when none is.
     */
    void onEditorResult(Bitmap result, Boolean reopenTool, Boolean openBackground, Boolean openFilter, Boolean openEffect, Boolean openAdjust);

    void showFragmentLayout();
}
