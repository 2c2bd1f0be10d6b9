/*
 * Shows the eight fixed aspect ratios as coloured labels and reports the tapped one.
 * selectedPosition starts at -1, so nothing is highlighted until a tap or setSelectedPosition.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import obvavia.naturephotoeditor.R;

/**
 * The collage's ratios, from square to wide and tall; the chosen one in the accent colour. With
 * showTitles each item reads its ratio ("16:9"), else a plain box.
 */
public class RatioAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> {
    public static final AspectRatio[] RATIOS = {new AspectRatio(1, 1), new AspectRatio(4, 5), new AspectRatio(3, 4),
            new AspectRatio(2, 3), new AspectRatio(9, 16), new AspectRatio(4, 3), new AspectRatio(3, 2), new AspectRatio(16, 9)};
    private final boolean showTitles;
    private OnRatioSelectedListener listener;
    private int selectedPosition = -1;

    public interface OnRatioSelectedListener {
        void onRatioSelected(AspectRatio ratio, int position);
    }

    public RatioAdapter(boolean showTitles) {
        this.showTitles = showTitles;
    }

    public void setListener(OnRatioSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; colours change when items are next bound, so a caller that wants it
     * shown at once must also refresh the adapter.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @NonNull
    @Override
    public ToolAdapter.ToolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolAdapter.ToolHolder(ToolAdapter.label(parent.getContext(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBindViewHolder(@NonNull ToolAdapter.ToolHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        AspectRatio ratio = RATIOS[position];
        // Without titles the label is empty and only its background colour shows.
        view.setText(showTitles ? ratio.getWidth() + ":" + ratio.getHeight() : "");
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), position == selectedPosition ? R.color.colorAccent : R.color.unselected_color));
        // A tap stores the position read at tap time, rebinds every item so the old highlight
        // loses the accent colour, then reports the ratio. setListener must have been called
        // before any tap. Tapping the fourth item sends 2:3 and 3.
        view.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onRatioSelected(RATIOS[selectedPosition], selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }
}
