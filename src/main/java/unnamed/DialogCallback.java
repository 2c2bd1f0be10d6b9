/*
 * Binds a list of StickerItem objects to square image cells, each a fifth of screenWidth wide.
 * Each thumbnail is loaded by the item's fileName from the StickerThumbs folder in the app's
 * private "sticker" directory. The constructor that takes no list fills one from that folder's
 * file names, sorted; the other uses the list it is given. A tap goes to the
 * OnStickerClickListener if one is set and otherwise to the DialogListener, never to both.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The downloaded stickers in a row, five to the screen's width, shown by their thumbnails (the
 * app's "sticker" folder, StickerThumbs). A tap goes to the click listener, or else to the listener.
 */
public class DialogCallback extends RecyclerView.Adapter<StickerAssetAdapter.StickerHolder> {
    private final Context context;
    /**
     * The reference passed in is stored, so changes made to that list show at the next count or
     * bind.
     */
    private final List<StickerItem> stickers;
    private final int screenWidth;
    private DialogListener listener;
    private OnStickerClickListener clickListener;

    public interface DialogListener {
        void onStickerSelected(String imageFileName, StickerItem sticker, int position);
    }

    public interface OnStickerClickListener {
        void onStickerClick(View view, String imageFileName, StickerItem sticker, int position);
    }

    /** Every downloaded sticker. */
    public DialogCallback(Context context, int screenWidth) {
        // Starts with an empty list, which the names below then fill.
        this(context, new ArrayList<>(), screenWidth);
        // list() returns null when the folder is missing or can't be read, and the adapter is then
        // empty.
        String[] names = thumbs(context).list();
        if (names != null) {
            // Sorting gives the stickers a stable order by name, since list() promises no order.
            Arrays.sort(names);
            for (String name : names) {
                stickers.add(new StickerItem(name));
            }
        }
    }

    /** The stickers of a pack. */
    public DialogCallback(Context context, List<StickerItem> stickers, int screenWidth) {
        this.context = context;
        this.stickers = stickers;
        this.screenWidth = screenWidth;
    }

    private static File thumbs(Context context) {
        return new File(context.getDir("sticker", Context.MODE_PRIVATE), "StickerThumbs");
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setOnStickerClickListener(OnStickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public StickerAssetAdapter.StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // With a screenWidth of 1080 each cell is 216 by 216 pixels; the integer division drops
        // any remainder.
        view.setLayoutParams(new RecyclerView.LayoutParams(screenWidth / 5, screenWidth / 5));
        return new StickerAssetAdapter.StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerAssetAdapter.StickerHolder holder, int position) {
        StickerItem sticker = stickers.get(position);
        ((ImageView) holder.itemView).setImageBitmap(BitmapLoader.load(context, new File(thumbs(context), sticker.fileName).getAbsolutePath()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a recycled holder reports the item it now
            // shows.
            int at = holder.getAdapterPosition();
            if (clickListener != null) {
                clickListener.onStickerClick(v, stickers.get(at).fileName, stickers.get(at), at);
            } else if (listener != null) {
                listener.onStickerSelected(stickers.get(at).fileName, stickers.get(at), at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
