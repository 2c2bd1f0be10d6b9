/*
 * Shows one 64 dp square, centre-cropped thumbnail per code and keeps the last tapped position in
 * lastCheckedPos. Binding marks only that position as selected. A tap records the position, hands
 * it to the subclass's onItemClick, then rebinds every item so the old selection clears. The row's
 * length follows codes, and thumbs fills it by index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row of thumbnails, one per code (an effect, a frame, a pattern ...), drawn from the pictures
 * that the gallery renders in the background (InAppGalleryActivity). A tap goes to onItemClick.
 */
public abstract class ThumbListAdapter extends RecyclerView.Adapter<ThumbListAdapter.Holder> {
    public final List<String> codes;
    public final List<Bitmap> thumbs;
    public final Context context;
    /**
     * -1 means no item is selected; subclasses may also set it, and refresh then shows the change.
     */
    public int lastCheckedPos = -1;

    public ThumbListAdapter(List<String> codes, List<Bitmap> thumbs, Context context) {
        this.codes = codes;
        this.thumbs = thumbs;
        this.context = context;
    }

    public abstract void onItemClick(View view, int position);

    /** Shows the selection again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumb = new ImageView(context);
        // 64 dp in pixels, e.g. 128 px at density 2.
        int side = (int) (64 * context.getResources().getDisplayMetrics().density);
        thumb.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(thumb);
    }

    /**
     * A code with no thumb at its index, or a null thumbs list, gets an empty image.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(thumbs != null && position < thumbs.size() ? thumbs.get(position) : null);
        holder.itemView.setSelected(position == lastCheckedPos);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than captured at bind, so the position stays right after the
            // list changes.
            lastCheckedPos = holder.getAdapterPosition();
            onItemClick(v, lastCheckedPos);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return codes == null ? 0 : codes.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
