/*
 * Binds a list of saved-picture paths to cells inflated from item_creation, decoding a scaled
 * thumbnail through BitmapLoader on each bind. A tap starts ImageViewActivity with only the tapped
 * cell's position as "pos"; no paths go with the intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.ImageViewActivity;

/**
 * The saved work's grid: a thumbnail of each saved picture. A tap opens the pictures in
 * ImageViewActivity at that one ("pos").
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
    public final Activity activity;
    public final ArrayList<String> paths;

    public ImageGridAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // a thumbnail about the size of a cell: three cells across the screen
        int side = activity.getResources().getDisplayMetrics().widthPixels / 3;
        // Decoding runs synchronously on every bind, including when recycled cells scroll back
        // into view. The target width and height are passed as a two-element array; a 1080 px wide
        // screen asks for 360 × 360.
        holder.thumb.setImageBitmap(BitmapLoader.loadScaled(activity, new int[]{side, side}, paths.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the index matches the cell's current place
                // in the list.
                activity.startActivity(new Intent(activity, ImageViewActivity.class).putExtra("pos", holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
        }
    }
}
