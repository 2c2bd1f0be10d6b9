/*
 * Edits one photo, handed in as the "URI" argument, with eight adjustments that share one SeekBar.
 * Choosing a button in adjustList loads that adjustment's stored value onto the bar, and moving
 * the bar stores the value and re-renders. Every render starts from sourceBitmap and stacks only
 * the non-zero adjustments into one GPUImage filter group, so changes never compound. Apply passes
 * the original and the latest result to EditorListener.handBack; cancel acts as back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import obvavia.naturephotoeditor.R;

/**
 * The editor's adjust tool: brightness, contrast, saturation, sharpen, highlight, shadow, warmth
 * and vignette, each set on the one slider (-100 to 100) while its button is chosen, rendered
 * together through GPUImage.
 */
public class AdjustFragment extends Fragment {
    /**
     * These index values and, by the same number, adjustList's children, so the buttons must
     * appear in the layout in this order.
     */
    public static final int BRIGHTNESS = 0, CONTRAST = 1, SATURATION = 2, SHARPEN = 3, HIGHLIGHT = 4, SHADOW = 5, WARMTH = 6, VIGNETTE = 7;
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;
    public SeekBar adjustSeekBar;
    public LinearLayout adjustList;
    /** The value of each adjustment, -100 to 100; 0 leaves the picture as it is. */
    public int[] values = new int[8];
    /**
     * Index of the adjustment the bar edits; starting at 0 lets the first select() clear child 0
     * before marking it again.
     */
    public int selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_adjust);
        sourceBitmap = resultBitmap = getArguments().getParcelable("URI");
        preview = view.findViewById(R.id.ivPreview);
        preview.setImageBitmap(resultBitmap);
        adjustSeekBar = view.findViewById(R.id.adjustSeekBar);
        adjustList = view.findViewById(R.id.adjustList);
        for (int i = 0; i < adjustList.getChildCount(); i++) {
            final int index = i;
            adjustList.getChildAt(i).setOnClickListener(v -> select(index));
        }
        // Runs before the bar's listener is attached, so placing the bar at 100 here triggers no
        // render.
        select(BRIGHTNESS);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts the bar position down by 100, so 150 stores 50 and 100 stores 0.
                values[selected] = progress - 100;
                resultBitmap = applyAdjustments();
                preview.setImageBitmap(resultBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.toolCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.toolApply).setOnClickListener(v -> EditorListener.handBack(this, sourceBitmap, resultBitmap));
        return view;
    }

    /** Shows the chosen adjustment's value on the slider. */
    public void select(int index) {
        AppHelper.logEvent(requireActivity(), getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustList.getChildAt(index).getId()));
        adjustList.getChildAt(selected).setSelected(false);
        selected = index;
        adjustList.getChildAt(index).setSelected(true);
        // setProgress calls onProgressChanged when the position changes; selected is already the
        // new index, so the same value is stored back and the preview is only re-rendered.
        adjustSeekBar.setProgress(values[index] + 100);
    }

    /** Every adjustment that isn't 0, in one filter group over the picture as given. */
    public Bitmap applyAdjustments() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        float[] v = new float[8];
        for (int i = 0; i < 8; i++) {
            v[i] = values[i] / 100f;
        }
        if (v[BRIGHTNESS] != 0) {
            group.addFilter(new GPUImageExposureFilter(v[BRIGHTNESS]));
        }
        if (v[CONTRAST] != 0) {
            // Contrast 1 is neutral: -100..100 maps to 0.5..1.5, so 40 gives 1.2.
            group.addFilter(new GPUImageContrastFilter(1f + v[CONTRAST] / 2f));
        }
        if (v[SATURATION] != 0) {
            // Saturation 1 is neutral: -100 gives 0 and 100 gives 2.
            group.addFilter(new GPUImageSaturationFilter(1f + v[SATURATION]));
        }
        if (v[SHARPEN] != 0) {
            group.addFilter(new GPUImageSharpenFilter(2f * v[SHARPEN]));
        }
        if (v[HIGHLIGHT] != 0 || v[SHADOW] != 0) {
            // highlights 1 and shadows 0 leave the picture as it is; the sliders darken highlights and lift shadows
            group.addFilter(new GPUImageHighlightShadowFilter(Math.max(0f, v[SHADOW]), 1f - Math.max(0f, v[HIGHLIGHT])));
        }
        if (v[WARMTH] != 0) {
            // The temperature moves 2000 either way from 5000: -100 gives 3000 and 100 gives 7000;
            // tint stays 0.
            group.addFilter(new GPUImageWhiteBalanceFilter(5000f + 2000f * v[WARMTH], 0f));
        }
        // Only positive values darken the edges: the fade starts at 1 - 0.7v and ends 0.3 further
        // out, so 100 gives 0.3 to 0.6 and 50 gives 0.65 to 0.95.
        if (v[VIGNETTE] > 0) {
            float start = 1f - 0.7f * v[VIGNETTE];
            group.addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, start, start + 0.3f));
        }
        // With every value at 0 no filter is added, and the untouched source is returned without a
        // GPU pass.
        if (group.getFilters().isEmpty()) {
            return sourceBitmap;
        }
        GPUImage gpuImage = new GPUImage(requireContext());
        gpuImage.setFilter(group);
        return gpuImage.getBitmapWithFilterApplied(sourceBitmap);
    }
}
