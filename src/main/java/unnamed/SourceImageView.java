package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * The picture under PhotoEditorView's drawing layer.
 */
public class SourceImageView extends ImageView {
    public SourceImageView(Context context) {
        super(context);
    }
}
