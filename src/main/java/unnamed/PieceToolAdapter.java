/*
 * Lists the tool choices for a selected piece as text labels and reports a tap as the matching
 * EditMode. Labels come first from the names passed in and then from fixed string resources. The
 * tapped item's position indexes TOOLS directly, so labels and TOOLS line up only while names
 * holds three entries.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import obvavia.naturephotoeditor.R;

/**
 * The tools of a selected piece: Replace, Crop and Filter under the names given, then rotate and
 * flip either way.
 */
public class PieceToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> {
    public static final EditMode[] TOOLS = {EditMode.REPLACE, EditMode.CROP, EditMode.FILTER, EditMode.ROTATE,
            EditMode.H_FLIP, EditMode.V_FLIP};
    /** The names of the tools after the named ones. */
    public static final int[] MORE_NAMES = {R.string.Rotate, R.string.FlipH, R.string.FlipV};
    private final OnPieceToolSelectedListener listener;
    private final ArrayList<String> names;

    public interface OnPieceToolSelectedListener {
        void onPieceToolSelected(EditMode mode);
    }

    public PieceToolAdapter(OnPieceToolSelectedListener listener, ArrayList<String> names) {
        this.listener = listener;
        this.names = names;
    }

    @NonNull
    @Override
    public ToolAdapter.ToolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolAdapter.ToolHolder(ToolAdapter.label(parent.getContext(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Positions below names.size() read names, and later ones subtract that size to index
     * MORE_NAMES. With three names, position 4 shows the FlipH label and a tap sends TOOLS[4],
     * H_FLIP.
     */
    @Override
    public void onBindViewHolder(@NonNull ToolAdapter.ToolHolder holder, int position) {
        ((TextView) holder.itemView).setText(position < names.size() ? names.get(position)
                : holder.itemView.getResources().getString(MORE_NAMES[position - names.size()]));
        holder.itemView.setOnClickListener(v -> listener.onPieceToolSelected(TOOLS[holder.getAdapterPosition()]));
    }

    @Override
    public int getItemCount() {
        return names.size() + MORE_NAMES.length;
    }
}
