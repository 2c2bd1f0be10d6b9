/*
 * Shows one fixed-width text sample per entry of the fonts array, each drawn in the typeface
 * loaded from that asset path. A tap goes to the single Listener set with setOnItemClickListener.
 * Rows are built in code rather than inflated, so onCreateViewHolder fixes their size and text,
 * and onBindViewHolder only swaps the typeface and the click handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of fonts, each a sample drawn in it; a tap reports the font's asset path.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    public interface Listener {
        void onItemClick(View view, String fontPath);
    }

    public final String[] fonts;
    public final Context context;
    public Listener listener;

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView sample = new TextView(context);
        // The width is 64 dp in pixels: on a density-3 screen it is 64 * 3 = 192 px, and the cast
        // drops any fraction.
        int width = (int) (64 * context.getResources().getDisplayMetrics().density);
        sample.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        sample.setGravity(Gravity.CENTER);
        sample.setTextSize(20);
        sample.setText("Abc");
        return new Holder(sample);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        // The handler reads the holder's adapter position at tap time, so the reported font
        // matches the row's current place. A tap before any listener is set is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, fonts[holder.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
