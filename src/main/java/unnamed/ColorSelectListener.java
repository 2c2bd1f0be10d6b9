/*
 * Fills a RecyclerView with one centred text cell for each entry of the fixed ratio table RATIOS.
 * Each cell is 56 dp wide and as tall as the row. A tapped cell's ratio and position go to the
 * listener given through setListener. The handler reads that field at tap time, so the listener
 * can be set after the cells are bound.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The square-fit tool's ratio row (1:1, 4:5, ...); a tap reports the ratio.
 */
public class ColorSelectListener extends RecyclerView.Adapter<ColorSelectListener.Holder> {
    public interface ViewHolderListener {
        void onEffectSelected(AspectRatio ratio, int position);
    }

    /**
     * The table order is the adapter order: position 0 is 1:1 and position 6 is 16:9, and
     * getItemCount returns these seven entries.
     */
    public static final AspectRatio[] RATIOS = {new AspectRatio(1, 1), new AspectRatio(4, 5), new AspectRatio(5, 4),
            new AspectRatio(3, 4), new AspectRatio(4, 3), new AspectRatio(9, 16), new AspectRatio(16, 9)};
    /** Whether the ratio is written under each item. */
    public final boolean showLabels;
    public ViewHolderListener listener;

    public ColorSelectListener(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setListener(ViewHolderListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        // 56 dp turned into pixels, so with a density of 2.0 each cell is 112 px wide.
        int width = (int) (56 * parent.getResources().getDisplayMetrics().density);
        label.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER);
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // When showLabels is false the cell is bound with an empty text, but it still takes taps.
        AspectRatio ratio = RATIOS[position];
        ((TextView) holder.itemView).setText(showLabels ? ratio.getWidth() + ":" + ratio.getHeight() : "");
        // The position is read again when the tap happens, not kept from the bind, so a holder
        // that has been reused reports the entry it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEffectSelected(RATIOS[holder.getAdapterPosition()], holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView itemView) {
            super(itemView);
        }
    }
}
