package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The neon tool's spiral row: "none" first, then the spirals that the app carries (the front
 * pictures in assets/spiral/front; each has a back picture of the same name in spiral/back), or
 * the given list. A tap reports the position to the FilterListener's onSpiralItemClick, and the
 * spiral to its onSpiralSelected.
 */
public class FilterCallback extends ContentListAdapter<SpiralItem> {
    public interface FilterListener {
        void onSpiralSelected(String fileName, SpiralItem item, int index);

        void onSpiralItemClick(View view, int index);
    }

    /** The names in the row's order, "" for "none". */
    public final ArrayList<String> names = new ArrayList<>();
    public FilterListener listener;

    public FilterCallback(Context context) {
        super(context);
        refresh();
    }

    public FilterCallback(Context context, List<SpiralItem> borders) {
        super(context);
        items.addAll(borders);
        for (SpiralItem item : borders) {
            names.add(item.name);
        }
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /** Reads the spiral assets again. */
    public void refresh() {
        items.clear();
        names.clear();
        names.add("");
        items.add(new SpiralItem(new File("")));
        try {
            String[] list = context.getAssets().list("spiral/front");
            if (list != null) {
                Arrays.sort(list);
                for (String name : list) {
                    names.add(name);
                    items.add(new SpiralItem(new File(name)));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public String nameOf(SpiralItem item) {
        return item.name;
    }

    @Override
    public File fileOf(SpiralItem item) {
        return item.file;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageView thumb = (ImageView) holder.itemView;
        if (names.isEmpty() || names.get(position).isEmpty()) {
            thumb.setImageBitmap(null);
            thumb.setBackgroundColor(Color.DKGRAY);
        } else {
            thumb.setImageBitmap(BitmapLoader.loadFromAsset(context, new int[]{128, 128}, "spiral/front/" + names.get(position)));
        }
    }

    @Override
    public void report(SpiralItem item, int position) {
        if (listener != null) {
            listener.onSpiralItemClick(null, position);
            listener.onSpiralSelected(item.name, item, position);
        }
    }
}
