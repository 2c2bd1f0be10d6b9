package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.activity.EditActivity;

/**
 * The text tool: opens the editor's text panel, empty, where the text gets its font, colour,
 * alignment and shadow, and whose Done puts it on the picture as a text layer. The panel then
 * works alone, so the tool leaves the back stack at once.
 */
public class TextFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditActivity editor = (EditActivity) requireActivity();
        EditActivity.getEditText(editor).setText("");
        EditActivity.getEditText(editor).setVisibility(View.VISIBLE);
        EditActivity.getTextLayout(editor).setVisibility(View.VISIBLE);
        EditActivity.getEditText(editor).requestFocus();
        EditActivity.updateToolsClickable(editor, false);
        getParentFragmentManager().popBackStack();
    }
}
