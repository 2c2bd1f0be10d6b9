package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.InAppGalleryActivity;

/**
 * The editor's filter tool: the colour presets (FilterPresets), each shown on a thumbnail of the
 * picture; the chosen one is rendered through GPUImage at the intensity of the slider.
 */
public class FilterFragment extends Fragment {
    public static final int THUMB_SIZE = 120;
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;
    public SeekBar sbFilter;
    public TextView tvFilterSlider;
    public FilterPreset selectedPreset;
    /** The intensity that each preset chosen here had before. */
    public Map<FilterPreset, Float> startIntensities = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_filter);
        sourceBitmap = resultBitmap = getArguments().getParcelable("URI");
        preview = view.findViewById(R.id.ivPreview);
        preview.setImageBitmap(resultBitmap);
        tvFilterSlider = view.findViewById(R.id.tvFilterSlider);
        sbFilter = view.findViewById(R.id.sbFilter);
        RecyclerView filterList = view.findViewById(R.id.rvFilter);
        filterList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // the presets are built as the gallery opens; where no gallery ran, its loader builds them here
        if (FilterPresets.getPresets() == null) {
            InAppGalleryActivity.buildFilterPresets(requireContext());
        }
        showPresets(filterList);
        sbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvFilterSlider.setText(getString(R.string.filter_intensity) + " " + progress);
                if (selectedPreset != null) {
                    selectedPreset.setIntensity(progress / 100f);
                    showFilter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.toolCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.toolApply).setOnClickListener(v -> {
            // the chosen intensity stays on its preset
            startIntensities.clear();
            EditorListener.handBack(this, sourceBitmap, resultBitmap);
        });
        return view;
    }

    /** Closed by cancel or back: the presets as they were before the slider moved them. */
    @Override
    public void onDestroyView() {
        startIntensities.forEach(FilterPreset::setIntensity);
        super.onDestroyView();
    }

    /** Fills the strip with the presets once they are built. */
    public void showPresets(RecyclerView filterList) {
        ArrayList<FilterPreset> presets = FilterPresets.getPresets();
        if (presets == null) {
            filterList.postDelayed(() -> showPresets(filterList), 100);
            return;
        }
        float scale = THUMB_SIZE / (float) Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Bitmap thumb = BitmapScaler.scale(sourceBitmap, Math.max(1, Math.round(sourceBitmap.getWidth() * scale)),
                Math.max(1, Math.round(sourceBitmap.getHeight() * scale)), true);
        // a new strip drops the template editor's slider and listener; this tool's own come after
        filterList.setAdapter(new FilterPreviewAdapter(requireContext(), presets, thumb));
        FilterPreviewAdapter.setOnFilterClickListener((v, position) -> select(presets.get(position)));
    }

    /** Shows the preset at its own intensity. */
    public void select(FilterPreset preset) {
        startIntensities.putIfAbsent(preset, preset.getIntensity());
        AppHelper.logEvent(requireActivity(), getClass().getSimpleName() + "_" + FilterPresets.getPresets().indexOf(preset));
        selectedPreset = preset;
        sbFilter.setProgress(Math.round(preset.getIntensity() * 100));
        showFilter();
    }

    public void showFilter() {
        GPUImage gpuImage = new GPUImage(requireContext());
        gpuImage.setFilter(selectedPreset);
        resultBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);
        preview.setImageBitmap(resultBitmap);
    }
}
