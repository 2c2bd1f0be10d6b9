/*
 * Builds a strip adapter whose items show a small copy of one picture through each filter preset,
 * with a name under it. All GPU rendering happens once in the constructor, so binding only sets
 * ready bitmaps; names are matched to previews by index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The filter strip: the picture through each filter, with the filter's name under it.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private final OnFilterSelectedListener listener;
    private final List<String> names;
    private final List<Bitmap> previews;

    public FilterAdapter(OnFilterSelectedListener listener, Context context, List<String> names, List<FilterPreset> filters, Bitmap picture) {
        this.listener = listener;
        this.names = names;
        // Scales to 100 px wide, keeping the aspect ratio with integer arithmetic: 400x300 gives
        // 100x75, and a 1000x5 picture gives 0, which max raises to 1.
        Bitmap small = BitmapScaler.scale(picture, 100, Math.max(1, 100 * picture.getHeight() / picture.getWidth()), true);
        // One GPUImage is reused; setFilter before each render picks the filter for that preview.
        GPUImage gpuImage = new GPUImage(context);
        this.previews = new java.util.ArrayList<>();
        for (FilterPreset filter : filters) {
            gpuImage.setFilter(filter);
            previews.add(gpuImage.getBitmapWithFilterApplied(small));
        }
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;

        FilterHolder(LinearLayout view) {
            super(view);
            // Children are read by index, so they rely on onCreateViewHolder adding the image
            // first and the label second.
            preview = (ImageView) view.getChildAt(0);
            name = (TextView) view.getChildAt(1);
        }
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        int side = DensityUtil.dpToPx(context, 64);
        item.addView(new ImageView(context), new LinearLayout.LayoutParams(side, side));
        item.addView(ToolAdapter.label(context, side));
        return new FilterHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        holder.preview.setImageBitmap(previews.get(position));
        // A names list shorter than the previews leaves the extra items blank instead of failing.
        holder.name.setText(position < names.size() ? names.get(position) : "");
        // The position is read when the item is tapped, not when it is bound, so it stays right if
        // items move after binding.
        holder.itemView.setOnClickListener(v -> listener.onFilterSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return previews.size();
    }
}
