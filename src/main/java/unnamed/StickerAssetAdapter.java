/*
 * Shows one square ImageView per asset path, each a fifth of the given screen width, and decodes
 * its picture through load. Binding decodes the path for display, and a tap decodes the same path
 * again. The listener therefore gets a newly decoded bitmap on each tap, or null when the asset
 * can't be read.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The app's own stickers in a row, five to the screen's width; a tap hands the sticker's picture on.
 */
public class StickerAssetAdapter extends RecyclerView.Adapter<StickerAssetAdapter.StickerHolder> {
    private final Context context;
    private final List<String> paths;
    private final int screenWidth;
    private final OnStickerAssetSelectedListener listener;

    public interface OnStickerAssetSelectedListener {
        void onStickerAssetSelected(Bitmap bitmap);
    }

    public StickerAssetAdapter(Context context, List<String> paths, int screenWidth, OnStickerAssetSelectedListener listener) {
        this.context = context;
        this.paths = paths;
        this.screenWidth = screenWidth;
        this.listener = listener;
    }

    /**
     * The holder stores nothing; the ImageView is reached through itemView.
     */
    static class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View view) {
            super(view);
        }
    }

    /** The picture at this asset path; null if it can't be read. */
    static Bitmap load(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // With a width of 1080, each cell is 216 px square with 21 px of padding on every side
        // (1080 / 50 in integer division).
        view.setLayoutParams(new RecyclerView.LayoutParams(screenWidth / 5, screenWidth / 5));
        int pad = screenWidth / 50;
        view.setPadding(pad, pad, pad, pad);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(load(context, paths.get(position)));
        // The position is read from the holder at tap time rather than captured at bind time. load
        // can return null, which reaches the listener unchanged.
        holder.itemView.setOnClickListener(v -> listener.onStickerAssetSelected(load(context, paths.get(holder.getAdapterPosition()))));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
