package obvavia.naturephotoeditor.collagegallery;

import android.content.Context;

import java.util.ArrayList;

import unnamed.GalleryItem;

/**
 * The collage gallery's grid: the camera tile first, then the photos; a tap reports the item.
 */
public class GalleryAdapter extends unnamed.GalleryAdapter {
    public interface ItemClickListener {
        void onItemClick(GalleryItem item, int position);
    }

    public GalleryAdapter(Context context, ArrayList<GalleryItem> items) {
        super(context, items, true);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        setItemClickListener((position, view) -> listener.onItemClick(items.get(position), position));
    }
}
