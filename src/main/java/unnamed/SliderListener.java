/*
 * Fills the base adapter's item list once, at construction: either one BackgroundItem per file
 * that files(...) finds under "background", or a copy of the given list. It supplies the name and
 * file the base adapter asks for per item. report forwards to whichever SplashListener was set
 * last, while the base adapter's callback field is set on its own through setOnItemClickListener.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * The background tool's picture grid: the downloaded backgrounds (BgImage under the app's
 * "background" folder), or the given list. A tap reports the background to the SplashListener.
 */
public class SliderListener extends ContentListAdapter<BackgroundItem> {
    public interface SplashListener {
        void onBackgroundSelected(String name, BackgroundItem item, int position);
    }

    public SplashListener listener;

    public SliderListener(Context context) {
        super(context);
        for (File file : files(context, "background", "BgImage", "")) {
            items.add(new BackgroundItem(file));
        }
    }

    public SliderListener(Context context, List<BackgroundItem> backgrounds) {
        super(context);
        items.addAll(backgrounds);
    }

    /**
     * setListener and setSplashListener write the same field, so whichever runs last wins.
     */
    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public void setSplashListener(SplashListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(ItemCallback<BackgroundItem> callback) {
        this.callback = callback;
    }

    @Override
    public String nameOf(BackgroundItem item) {
        return item.name;
    }

    @Override
    public File fileOf(BackgroundItem item) {
        return item.file;
    }

    @Override
    public void report(BackgroundItem item, int position) {
        // With no listener set, the selection is dropped without effect.
        if (listener != null) {
            listener.onBackgroundSelected(item.name, item, position);
        }
    }
}
