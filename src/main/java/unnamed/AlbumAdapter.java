/*
 * Binds a list of saved picture paths to rows of item_album, loading each picture as its row is
 * bound and wiring the row's three buttons to AlbumActionListener. The caller's list object itself
 * is kept, so after adding or removing paths the caller must notify the adapter for getItemCount
 * and the rows to follow.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import obvavia.naturephotoeditor.R;

/**
 * The saved pictures of the nature-frame editor, one a row: the picture, which opens it, and its
 * share and delete buttons. The listener is told the row's place in the list.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    public interface AlbumActionListener {
        void onItemClicked(int index);

        void onShareClicked(int index);

        void onDeleteClicked(int index);
    }

    public final Context context;
    public final AlbumActionListener listener;
    public final ArrayList<String> paths;

    public AlbumAdapter(Context context, AlbumActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The screen width is passed as both bounds to loadScaled, so a 1080-pixel-wide screen
        // asks for 1080 by 1080.
        int side = context.getResources().getDisplayMetrics().widthPixels;
        holder.photo.setImageBitmap(BitmapLoader.loadScaled(context, new int[]{side, side}, paths.get(position)));
        // The position is read at click time rather than captured at bind, so after earlier rows
        // are removed the listener gets the row's current place; RecyclerView reports NO_POSITION
        // (-1) while a row is being removed.
        holder.photo.setOnClickListener(v -> listener.onItemClicked(holder.getAdapterPosition()));
        holder.share.setOnClickListener(v -> listener.onShareClicked(holder.getAdapterPosition()));
        holder.delete.setOnClickListener(v -> listener.onDeleteClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView photo, share, delete;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivAlbumPhoto);
            share = itemView.findViewById(R.id.ivAlbumShare);
            delete = itemView.findViewById(R.id.ivAlbumDelete);
        }
    }
}
