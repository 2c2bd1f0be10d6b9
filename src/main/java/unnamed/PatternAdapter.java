package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * A pattern row of the editor's gallery of extras: a thumbnail per item; a tap selects it.
 */
public class PatternAdapter extends ThumbListAdapter {
    public PatternAdapter(List<String> items, List<Bitmap> thumbs, Context context) {
        super(items, thumbs, context);
    }

    public void setSelectedPosition(int position) {
        lastCheckedPos = position;
    }

    @Override
    public void onItemClick(View view, int position) {
        setSelectedPosition(position);
    }
}
