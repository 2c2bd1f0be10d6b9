/*
 * Builds a white, centred TextView 72 dp wide for each label and, on a tap, hands the listener the
 * ToolType at the same position.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * EditViewActivity's tool strip: one label per tool, in ToolType's order; a tap opens that tool.
 */
public class ColorChooser extends RecyclerView.Adapter<ColorChooser.Holder> {
    public interface PickerListener {
        void onToolSelected(ToolType toolType);
    }

    public final PickerListener listener;
    /** Whether the tools can be tapped. */
    public final boolean enabled;
    public final ArrayList<String> labels;

    public ColorChooser(PickerListener listener, boolean enabled, ArrayList<String> labels) {
        this.listener = listener;
        this.enabled = enabled;
        this.labels = labels;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        // 72 dp in pixels, for example 216 at a density of 3.
        int width = (int) (72 * parent.getResources().getDisplayMetrics().density);
        label.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER);
        // light on the dark strip (editview_panel)
        label.setTextColor(Color.WHITE);
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(labels.get(position));
        holder.itemView.setOnClickListener(v -> {
            if (enabled) {
                // The tool is picked by index into ToolType.values(), so the labels must follow
                // that enum's order; a label past its last constant would throw
                // ArrayIndexOutOfBoundsException.
                listener.onToolSelected(ToolType.values()[holder.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView itemView) {
            super(itemView);
        }
    }
}
