/*
 * Hides the soft keyboard when back is released while typing and tells the owning edit dialog.
 * setDialogFragment must be called before any back press, because onKeyPreIme uses that field
 * without a check.
 */
package obvavia.naturephotoeditor.collage.addtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import unnamed.BaseEditText;
import unnamed.EditDialogFragment;

public class CustomEditText extends BaseEditText {

    public EditDialogFragment dialogFragment;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialogFragment(EditDialogFragment editDialogFragment) {
        this.dialogFragment = editDialogFragment;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP runs this once per press rather than on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ((InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getWindowToken(), 0);
            dialogFragment.onEditTextBackPressed();
        }
        // Returning false leaves the event unconsumed, so the normal back handling still runs.
        return false;
    }
}
