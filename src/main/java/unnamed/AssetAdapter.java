/*
 * Shows asset pictures as square tiles and reports the tapped tile's asset path to one listener.
 * Tile size is fixed when a holder is created, and each bind decodes the picture at that size, so
 * the row's height sets the thumbnails' size.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of pictures from the app's assets (frames, effects, stickers, captions), each as high as
 * the row; a tap reports the picture's asset path.
 */
public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.Holder> {
    public interface Listener {
        void onItemClick(View view, String path);
    }

    public final String[] paths;
    public final Context context;
    public Listener listener;

    public AssetAdapter(String[] paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unmeasured parent has height 0, so tiles fall back to 64 dp; a row 96 px high gives
        // 96 px tiles.
        int side = parent.getHeight() > 0 ? parent.getHeight() : DensityUtil.dpToPx(context, 64);
        ImageView thumb = new ImageView(context);
        thumb.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        // A sixteenth of the side on each edge: a 64 px tile keeps 4 px around its picture.
        thumb.setPadding(side / 16, side / 16, side / 16, side / 16);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(thumb);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int side = holder.itemView.getLayoutParams().width;
        ((ImageView) holder.itemView).setImageBitmap(BitmapLoader.loadFromAsset(context, new int[]{side, side}, paths[position]));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is looked up at tap time, not captured at bind, so it names the
                // tile's current item.
                listener.onItemClick(v, paths[holder.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
