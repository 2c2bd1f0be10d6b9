package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layout that PhotoEditorView builds on: its picture and its drawing layer are children
 * sized to the picture.
 */
public class EditorLayout extends RelativeLayout {
    public EditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
