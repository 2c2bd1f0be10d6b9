/*
 * Lists six fixed backgrounds, the "Blur" entry first and then five plain colours, as 40 dp
 * squares. A colour shows as its own fill and the blur entry as a light grey square with its name.
 * A tap hands the listener the item and its position, leaving what a background does to the
 * listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The square-fit tool's background row: plain colours and "Blur" (the photo blurred behind
 * itself); a tap reports the item.
 */
public class ColorPicker extends RecyclerView.Adapter<ColorPicker.Holder> {
    public interface ToolListener {
        void onBackgroundSelected(BackgroundItem item, int position);
    }

    /** A background: a colour (value is the colour) or a named drawable (value is its id). */
    public static class BackgroundItem {
        public final boolean isColor;
        public final String name;
        public final int value;

        public BackgroundItem(boolean isColor, String name, int value) {
            this.isColor = isColor;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Blur is the only item that is not a colour, and its value is 0; the array's order is the
     * order of the row and of the reported positions.
     */
    public static final BackgroundItem[] ITEMS = {new BackgroundItem(false, "Blur", 0),
            new BackgroundItem(true, "White", Color.WHITE), new BackgroundItem(true, "Black", Color.BLACK),
            new BackgroundItem(true, "Grey", Color.GRAY), new BackgroundItem(true, "Red", Color.RED),
            new BackgroundItem(true, "Blue", Color.BLUE)};
    public final Context context;
    public final ToolListener listener;

    public ColorPicker(Context context, ToolListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView swatch = new TextView(context);
        int side = (int) (40 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(side, side);
        params.setMargins(side / 8, side / 8, side / 8, side / 8);
        swatch.setLayoutParams(params);
        swatch.setGravity(Gravity.CENTER);
        return new Holder(swatch);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BackgroundItem item = ITEMS[position];
        TextView swatch = (TextView) holder.itemView;
        // Only a non-colour item gets its name written on it, since a colour swatch shows its
        // colour alone.
        swatch.setBackgroundColor(item.isColor ? item.value : Color.LTGRAY);
        swatch.setText(item.isColor ? "" : item.name);
        // Item and position are read when tapped, so a moved square still reports the item it
        // shows; the listener must be non-null, as it is called without a check.
        swatch.setOnClickListener(v -> listener.onBackgroundSelected(ITEMS[holder.getAdapterPosition()], holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return ITEMS.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView itemView) {
            super(itemView);
        }
    }
}
