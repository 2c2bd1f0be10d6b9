/*
 * Binds a list of GalleryItem to grid cells inflated from item_gallery, loading each photo path
 * through Glide. When the camera tile is on and an item has an icon, the cell shows that icon
 * instead. Taps go to the one ItemClickListener with the position at tap time and the tapped view.
 * The adapter reads the list it was given directly, so a caller that changes that list must notify
 * the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import obvavia.naturephotoeditor.R;

/**
 * The gallery's grid of photos. With the camera tile on, an item that has an icon (the first) shows
 * it instead of a photo.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    public final Context context;
    public final ArrayList<GalleryItem> items;
    public final boolean cameraTile;
    public ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivGalleryImage);
        }
    }

    public GalleryAdapter(Context context, ArrayList<GalleryItem> items, boolean cameraTile) {
        this.context = context;
        this.items = items;
        this.cameraTile = cameraTile;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GalleryItem item = items.get(position);
        // An icon of 0 means the item has none, since Android never issues 0 as a resource id.
        // With cameraTile off, even an item that has an icon loads its path.
        if (cameraTile && item.getIconRes() != 0) {
            // Clearing Glide's request first stops a photo load started for this recycled holder
            // from later replacing the icon.
            Glide.with(context).clear(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(item.getIconRes());
        } else {
            // The scale type is set again on every photo bind because a recycled holder may still
            // carry CENTER_INSIDE from an icon.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(item.getPath()).placeholder(R.color.gray).centerCrop().into(holder.image);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
