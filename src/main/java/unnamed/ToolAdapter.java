/*
 * Builds the collage tool bar as plain text labels, one per entry of names. A tap at a position
 * hands the listener the EditMode at the same index of TOOLS, so the names must follow TOOLS'
 * order and not outnumber it. The labels are made in code, each either wrapping its text or, with
 * fitScreen, taking an equal share of the screen width.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import obvavia.naturephotoeditor.R;

/**
 * The collage's tool bar: Layout, Border, Ratio, Filter, Sticker, Text and Background, in that
 * order, under the names given. With fitScreen each tool takes an equal part of the screen's width.
 */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> {
    public static final EditMode[] TOOLS = {EditMode.LAYOUT, EditMode.BORDER, EditMode.RATIO, EditMode.FILTER,
            EditMode.STICKER, EditMode.TEXT, EditMode.BACKGROUND};
    private final OnToolSelectedListener listener;
    private final boolean fitScreen;
    private final ArrayList<String> names;

    public interface OnToolSelectedListener {
        void onToolSelected(EditMode mode);
    }

    public ToolAdapter(OnToolSelectedListener listener, boolean fitScreen, ArrayList<String> names) {
        this.listener = listener;
        this.fitScreen = fitScreen;
        this.names = names;
    }

    static class ToolHolder extends RecyclerView.ViewHolder {
        ToolHolder(TextView view) {
            super(view);
        }
    }

    /** A tool's label: its name on the bar's colour. */
    static TextView label(Context context, int width) {
        TextView view = new TextView(context);
        int pad = DensityUtil.dpToPx(context, 10);
        // 10 dp above and below, and a fifth of that (2 dp) at each side.
        view.setPadding(pad / 5, pad, pad / 5, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(context, R.color.white));
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @NonNull
    @Override
    public ToolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Integer division: e.g. 1080 px over seven names gives 154 px each, and the 2 px left
        // over go unused.
        int width = fitScreen ? parent.getResources().getDisplayMetrics().widthPixels / names.size() : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ToolHolder(label(parent.getContext(), width));
    }

    @Override
    public void onBindViewHolder(@NonNull ToolHolder holder, int position) {
        ((TextView) holder.itemView).setText(names.get(position));
        // The position is read when tapped, so the mode matches the label even after the list is
        // rebound.
        holder.itemView.setOnClickListener(v -> listener.onToolSelected(TOOLS[holder.getAdapterPosition()]));
    }

    @Override
    public int getItemCount() {
        // The bar's length follows names, not TOOLS.
        return names.size();
    }
}
