package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The text tool's font row: the downloaded fonts (the app's "font" folder). A tap reports the font
 * to the ShareListener.
 */
public class SeekListener extends ContentListAdapter<FontItem> {
    public interface ShareListener {
        void onFontSelected(String name, FontItem item, int position);
    }

    public ShareListener listener;

    public SeekListener(Context context) {
        super(context);
        for (File file : files(context, "font", "", "")) {
            items.add(new FontItem(file));
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public String nameOf(FontItem item) {
        return item.name;
    }

    @Override
    public File fileOf(FontItem item) {
        return item.file;
    }

    @Override
    public void report(FontItem item, int position) {
        if (listener != null) {
            listener.onFontSelected(item.name, item, position);
        }
    }
}
