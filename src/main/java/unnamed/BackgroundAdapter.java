/*
 * Builds one swatch list from one of four sources, chosen by constructor: parsed colours, gradient
 * drawables, pictures, or named thumbnails. It keeps a single selected position, whose swatch is
 * drawn smaller. A tap records the new position, rebinds every swatch and then tells the listener,
 * if there is one, which item was chosen. Binding fills each swatch by the item's kind: its colour
 * value, a copy of its drawable, or else its value as a drawable resource.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import obvavia.naturephotoeditor.R;

/**
 * The backgrounds to choose from: the collage's plain colours, gradients, or its pictures (which
 * the collage blurs), or a background row of the editor's gallery of extras (a thumbnail per
 * item). Each shows as a swatch; the chosen one a little smaller.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.SwatchHolder> {
    public static final String[] COLORS = {"#ffffff", "#000000", "#e53935", "#fb8c00", "#fdd835", "#43a047", "#1e88e5", "#8e24aa"};
    public static final int[] GRADIENTS = {R.drawable.bg_gradient_1, R.drawable.bg_gradient_2, R.drawable.bg_gradient_3};
    private final Context context;
    private final OnBackgroundSelectedListener listener;
    private final List<BackgroundItem> items = new ArrayList<>();
    /**
     * -1 matches no position, so every swatch shows at full size until a tap or
     * setSelectedPosition.
     */
    private int selectedPosition = -1;

    /**
     * A background: a colour (value is the colour), a gradient (value is its drawable resource) or
     * a picture to blur (drawable).
     */
    public static class BackgroundItem {
        /**
         * A colour item holds its colour here and a gradient its drawable resource; pictures and
         * extras hold 0 and bind through their drawable instead.
         */
        public int value;
        public String name;
        public boolean isColor;
        public boolean isBlur;
        public Drawable drawable;

        public BackgroundItem(int value, String name, boolean isColor) {
            this.value = value;
            this.name = name;
            this.isColor = isColor;
        }
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(BackgroundItem item, int position);
    }

    /** The colours. */
    public BackgroundAdapter(Context context, OnBackgroundSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        for (String color : COLORS) {
            // The name keeps the hex text, e.g. "#e53935", while value holds the parsed ARGB int.
            items.add(new BackgroundItem(Color.parseColor(color), color, true));
        }
    }

    /** The gradients. */
    public BackgroundAdapter(Context context, OnBackgroundSelectedListener listener, boolean gradients) {
        this.context = context;
        this.listener = listener;
        for (int gradient : GRADIENTS) {
            // The name is the resource's entry name, e.g. bg_gradient_1, not its numeric id.
            items.add(new BackgroundItem(gradient, context.getResources().getResourceEntryName(gradient), false));
        }
    }

    /** These pictures, to be blurred. */
    public BackgroundAdapter(Context context, OnBackgroundSelectedListener listener, ArrayList<Drawable> pictures) {
        this.context = context;
        this.listener = listener;
        for (Drawable picture : pictures) {
            BackgroundItem item = new BackgroundItem(0, "", false);
            item.isBlur = true;
            item.drawable = picture;
            items.add(item);
        }
    }

    /** A row of the editor's extras: the items named, each shown by its thumbnail (none past the thumbnails' end). */
    public BackgroundAdapter(List<String> names, List<Bitmap> thumbs, Context context) {
        this.context = context;
        // With no listener, a tap in this row only moves the selection.
        this.listener = null;
        for (int i = 0; i < names.size(); i++) {
            BackgroundItem item = new BackgroundItem(0, names.get(i), false);
            // An item past the end of the thumbnails keeps no drawable, so it binds through
            // setBackgroundResource with value 0, which leaves the swatch with no background.
            if (thumbs != null && i < thumbs.size()) {
                item.drawable = new BitmapDrawable(context.getResources(), thumbs.get(i));
            }
            items.add(item);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public SwatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View swatch = new View(context);
        // A 48 dp square with an eighth of that, 6 dp, of margin on each side.
        int side = DensityUtil.dpToPx(context, 48);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(side, side);
        params.setMargins(side / 8, side / 8, side / 8, side / 8);
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull SwatchHolder holder, int position) {
        BackgroundItem item = items.get(position);
        if (item.isColor) {
            holder.itemView.setBackgroundColor(item.value);
        } else if (item.drawable != null) {
            // Each swatch gets a new drawable from the item's constant state, so the item's own
            // drawable is not attached to the view.
            holder.itemView.setBackground(item.drawable.getConstantState().newDrawable());
        } else {
            holder.itemView.setBackgroundResource(item.value);
        }
        // The chosen swatch is drawn at 80%: a 48 dp swatch shows about 38 dp across.
        float scale = position == selectedPosition ? 0.8f : 1f;
        holder.itemView.setScaleX(scale);
        holder.itemView.setScaleY(scale);
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            // Rebinding every item is what brings the previously chosen swatch back to full scale.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onBackgroundSelected(items.get(selectedPosition), selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
