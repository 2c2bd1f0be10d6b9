/*
 * Shows each collage layout as a small square thumbnail in a RecyclerView and reports taps.
 * setLayouts replaces the list and finds the chosen index. Each bind paints the row's areas in the
 * accent colour when its position equals selectedPosition, and light grey otherwise. A tap moves
 * selectedPosition to the tapped row, redraws every row and then calls the listener, which must be
 * set before the first tap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.collage.CollageLayout;

/**
 * The layouts to choose from, each drawn as its areas; the chosen one in the accent colour.
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.LayoutHolder> {
    private List<CollageLayout> layouts = new ArrayList<>();
    private OnLayoutSelectedListener listener;
    /**
     * -1 means no layout is chosen; indexOf also gives -1 when the chosen layout is null or not in
     * the list.
     */
    private int selectedPosition = -1;

    public interface OnLayoutSelectedListener {
        void onLayoutSelected(CollageLayout layout, int index);
    }

    /** The layouts, with this one (or none when null) marked as chosen. */
    public void setLayouts(List<CollageLayout> layouts, CollageLayout selected) {
        this.layouts = layouts;
        selectedPosition = layouts.indexOf(selected);
        notifyDataSetChanged();
    }

    public void setListener(OnLayoutSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Only the field changes here; rows show the new choice at their next bind.
        selectedPosition = position;
    }

    static class LayoutHolder extends RecyclerView.ViewHolder {
        LayoutHolder(View view) {
            super(view);
        }
    }

    /** A thumbnail of a layout: its areas as filled boxes. */
    static class LayoutThumb extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        CollageLayout layout;

        LayoutThumb(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The areas are fractions of the thumbnail, scaled by its width and height. Each is
            // inset on every side by a twentieth of the width so that neighbouring areas show a
            // gap; on a 140 px thumbnail that inset is 7 px.
            float gap = getWidth() / 20f;
            for (RectF part : layout.getLayoutInfo().areas) {
                canvas.drawRect(part.left * getWidth() + gap, part.top * getHeight() + gap,
                        part.right * getWidth() - gap, part.bottom * getHeight() - gap, paint);
            }
        }
    }

    @NonNull
    @Override
    public LayoutHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutThumb thumb = new LayoutThumb(parent.getContext());
        // The thumbnail is a 56 dp square, with an eighth of that (7 dp) as the margin on each
        // side.
        int side = DensityUtil.dpToPx(parent.getContext(), 56);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(side, side);
        params.setMargins(side / 8, side / 8, side / 8, side / 8);
        thumb.setLayoutParams(params);
        return new LayoutHolder(thumb);
    }

    @Override
    public void onBindViewHolder(@NonNull LayoutHolder holder, int position) {
        LayoutThumb thumb = (LayoutThumb) holder.itemView;
        thumb.layout = layouts.get(position);
        thumb.paint.setColor(position == selectedPosition ? ContextCompat.getColor(thumb.getContext(), R.color.colorAccent) : Color.LTGRAY);
        thumb.invalidate();
        thumb.setOnClickListener(v -> {
            // The holder's position is read when the tap happens, not the bound one, since rows
            // may have moved since binding.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onLayoutSelected(layouts.get(selectedPosition), selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }
}
