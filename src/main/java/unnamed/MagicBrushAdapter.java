/*
 * Builds one MosaicItem for each pattern id in BrushFragment.MAGIC_BRUSHES and shows each one as a
 * 48 dp icon. The selected row is marked with setSelected. A tap records the new position, tells
 * the ActivityListener, and then rebinds all rows so the old mark clears.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import obvavia.naturephotoeditor.mosaic.MosaicItem;

/**
 * The magic brush's pattern row; a tap reports the pattern to the ActivityListener.
 */
public class MagicBrushAdapter extends RecyclerView.Adapter<MagicBrushAdapter.Holder> {
    public final Context context;
    public final ActivityListener listener;
    public final ArrayList<MosaicItem> items;
    /**
     * Stays -1 until a tap or setSelectedPosition picks a row.
     */
    public int selectedPosition = -1;

    public MagicBrushAdapter(Context context, ActivityListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = getMosaicItems(context);
    }

    public static ArrayList<MosaicItem> getMosaicItems(Context context) {
        ArrayList<MosaicItem> items = new ArrayList<>();
        for (int pattern : BrushFragment.MAGIC_BRUSHES) {
            items.add(new MosaicItem(pattern));
        }
        return items;
    }

    public void setSelectedPosition(int position) {
        // This does not rebind; the mark shows at the next bind.
        selectedPosition = position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        // 48 dp converted to pixels; at a density of 2 that is 96 px.
        int side = (int) (48 * context.getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        return new Holder(icon);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(items.get(position).drawable);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder at tap time, since the bound position may be
            // stale.
            selectedPosition = holder.getAdapterPosition();
            listener.onMosaicSelected(items.get(selectedPosition), selectedPosition);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
