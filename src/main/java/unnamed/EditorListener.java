package unnamed;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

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

    /**
     * A tool's Apply: the tool leaves the editor's back stack and hands its result back. A result
     * that is still the tool's input goes back as a copy, since the editor recycles the picture it
     * gave the tool.
     */
    static void handBack(Fragment tool, Bitmap input, Bitmap result) {
        EditorListener editor = (EditorListener) tool.requireActivity();
        tool.getParentFragmentManager().popBackStackImmediate();
        editor.onEditorResult(result == input ? result.copy(Bitmap.Config.ARGB_8888, true) : result, false, false, false, false, false);
    }
}
