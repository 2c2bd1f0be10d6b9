package unnamed;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * The sticker row: the downloaded stickers (StickerImage under the app's "sticker" folder), or the
 * given list. A tap reports the sticker to the DialogListener.
 */
public class DialogCallback extends ContentListAdapter<StickerItem> {
    public interface DialogListener {
        void onStickerSelected(String name, StickerItem item, int position);
    }

    /** The screen's width, which the row's items are laid out against. */
    public final int width;
    public DialogListener listener;

    public DialogCallback(Context context, int width) {
        super(context);
        this.width = width;
        for (File file : files(context, "sticker", "StickerImage", "")) {
            items.add(new StickerItem(file));
        }
    }

    public DialogCallback(Context context, List<StickerItem> stickers, int width) {
        super(context);
        this.width = width;
        items.addAll(stickers);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public String nameOf(StickerItem item) {
        return item.name;
    }

    @Override
    public File fileOf(StickerItem item) {
        return item.file;
    }

    @Override
    public void report(StickerItem item, int position) {
        if (listener != null) {
            listener.onStickerSelected(item.name, item, position);
        }
    }
}
