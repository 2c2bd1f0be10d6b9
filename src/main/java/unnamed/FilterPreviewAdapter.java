/*
 * Feeds a strip of filter presets, each rendered once at construction onto the shared thumbnail.
 * The click listener and the template editor are static, so all instances share them, and the
 * constructor clears both. A screen must therefore create the adapter first and then call
 * setOnFilterClickListener or attachActivity. On a tap the listener gets the position, and when an
 * editor is attached the editor's slider is rebound to that preset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.EditTemplateActivity;

/**
 * The filter strip: each preset shown on the thumbnail picture. A tap hands the preset's position
 * to the click listener; in the template editor it also shows the intensity slider, which sets the
 * preset's intensity (0 to 100 %) and applies it again when the finger lifts.
 */
public class FilterPreviewAdapter extends RecyclerView.Adapter<FilterPreviewAdapter.PreviewHolder> {
    /** The screens that show the strip. */
    public interface FilterPreviewListener {
    }

    public interface OnFilterClickListener {
        void onFilterClick(View view, int position);
    }

    /**
     * Being static, the attached editor is kept until the next adapter is constructed, whichever
     * screen that adapter belongs to.
     */
    private static EditTemplateActivity activity;
    private static OnFilterClickListener clickListener;
    private final List<FilterPreset> presets;
    private final List<Bitmap> previews = new ArrayList<>();

    public FilterPreviewAdapter(Context context, List<FilterPreset> presets, Bitmap thumb) {
        this.presets = presets;
        // a new strip starts with no click listener and no editor attached
        activity = null;
        clickListener = null;
        GPUImage gpuImage = new GPUImage(context);
        for (FilterPreset preset : presets) {
            gpuImage.setFilter(preset);
            // A null thumbnail still adds one entry per preset, which keeps previews aligned with
            // presets; those items show no image.
            previews.add(thumb == null ? null : gpuImage.getBitmapWithFilterApplied(thumb));
        }
    }

    public static void attachActivity(EditTemplateActivity editor) {
        activity = editor;
    }

    public static void setOnFilterClickListener(OnFilterClickListener listener) {
        clickListener = listener;
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(previews.get(position));
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onFilterClick(v, holder.getAdapterPosition());
            }
            if (activity != null) {
                // The listener runs first, then the slider is shown for the preset at the tapped
                // position.
                showIntensity(presets.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    private static void showIntensity(FilterPreset preset) {
        EditTemplateActivity editor = activity;
        editor.rlFilterSlider.setVisibility(View.VISIBLE);
        // The old listener is removed before setProgress, because the progress change would fire
        // onProgressChanged and write the new value into the previously tapped preset.
        editor.sbFilter.setOnSeekBarChangeListener(null);
        // An intensity of 0.754 shows as 75, and the preset keeps 0.754 until the slider moves.
        editor.sbFilter.setProgress(Math.round(preset.getIntensity() * 100));
        editor.tvFilterSlider.setText(String.valueOf(editor.sbFilter.getProgress()));
        editor.sbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preset's intensity changes with every step, but the editor renders it only
                // in onStopTrackingTouch, once the finger lifts.
                preset.setIntensity(progress / 100f);
                editor.tvFilterSlider.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.applyFilterPreset(preset);
            }
        });
    }

    public static class PreviewHolder extends RecyclerView.ViewHolder {
        public PreviewHolder(View itemView) {
            super(itemView);
        }
    }
}
