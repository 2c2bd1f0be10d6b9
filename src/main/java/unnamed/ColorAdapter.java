/*
 * Binds one plain View per colour code, a 40 dp square with an eighth of that as margin, filled
 * with the parsed colour. A tap passes the view, the code and the position to the listener, if one
 * is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of colour swatches, one per "#rrggbb" code; a tap reports the colour.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    public interface ColorListener {
        void onColorSelected(View view, String colorCode, int position);
    }

    public final String[] colors;
    public final Context context;
    public ColorListener listener;
    /**
     * -1 marks no swatch as chosen; a new value shows only on swatches bound after it is set,
     * since nothing here asks the list to redraw.
     */
    public int selectedPosition = -1;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    /** The swatch shown as chosen. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnColorClickListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int side = (int) (40 * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(side, side);
        params.setMargins(side / 8, side / 8, side / 8, side / 8);
        swatch.setLayoutParams(params);
        return new Holder(swatch);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Color.parseColor throws IllegalArgumentException on a code it cannot parse.
        holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when tapped, not when bound, so a moved swatch reports its
                // current item.
                listener.onColorSelected(v, colors[holder.getAdapterPosition()], holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
