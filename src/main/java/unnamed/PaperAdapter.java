package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * The effect tool's paper (pencil sketch) row. Taps go to the one listener of all such rows (static).
 */
public class PaperAdapter extends ThumbListAdapter {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static OnItemClickListener listener;

    public PaperAdapter(List<String> codes, List<Bitmap> thumbs, Context context) {
        super(codes, thumbs, context);
    }

    public static void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
