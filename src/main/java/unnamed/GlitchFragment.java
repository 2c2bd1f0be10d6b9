/*
 * Takes the picture from the "URI" argument, builds one text row per GlitchCatalog entry, and
 * redraws the preview through GlitchProcessor whenever a row is chosen or either slider moves.
 * select resets the shared GlitchEffect and switches on the chosen kind. showGlitch then copies
 * both slider values into every strength and renders from sourceBitmap, so effects never stack.
 * Cancel goes back with no result, and Apply hands the source and the latest result to
 * EditorListener.handBack.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import obvavia.naturephotoeditor.R;

/**
 * The editor's glitch tool: the glitch list (channel glitches, noise and flicker) drawn on the
 * picture at the X and Y intensities of the two sliders.
 */
public class GlitchFragment extends Fragment {
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;
    public SeekBar xSeekBar, ySeekBar;
    public LinearLayout glitchList;
    public ArrayList<GlitchItem> glitchItems;
    public GlitchEffect glitchEffect = new GlitchEffect();
    public GlitchProcessor effectProcessor;
    public int selected = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glitch, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_glitch);
        // Both fields start as the same Bitmap, so Apply before any choice hands back the
        // unchanged picture.
        sourceBitmap = resultBitmap = getArguments().getParcelable("URI");
        preview = view.findViewById(R.id.ivPreview);
        preview.setImageBitmap(resultBitmap);
        effectProcessor = new GlitchProcessor(requireContext());
        xSeekBar = view.findViewById(R.id.glitchX);
        ySeekBar = view.findViewById(R.id.glitchY);
        glitchList = view.findViewById(R.id.glitchList);
        glitchItems = GlitchCatalog.load();
        for (int i = 0; i < glitchItems.size(); i++) {
            // Rows are added in catalog order, so child i of glitchList is always item i. select
            // relies on this to move the highlight.
            TextView item = (TextView) inflater.inflate(R.layout.panel_item, glitchList, false);
            item.setText(glitchItems.get(i).getName());
            item.setEnabled(glitchItems.get(i).isEnabled());
            // index copies i because the lambda needs an effectively final value.
            final int index = i;
            item.setOnClickListener(v -> select(index));
            glitchList.addView(item);
        }
        SeekBar.OnSeekBarChangeListener intensity = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change, whether from the user or from code, re-renders the whole
                // picture synchronously.
                showGlitch();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        xSeekBar.setOnSeekBarChangeListener(intensity);
        ySeekBar.setOnSeekBarChangeListener(intensity);
        view.findViewById(R.id.toolCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.toolApply).setOnClickListener(v -> EditorListener.handBack(this, sourceBitmap, resultBitmap));
        return view;
    }

    /** The first entry is no glitch, Noise and Flicker are named, the others pull colour channels apart. */
    public void select(int index) {
        String name = glitchItems.get(index).getName();
        AppHelper.logEvent(requireActivity(), getClass().getSimpleName() + "_" + name);
        // A value of -1 means no row has been chosen yet, so there is no old highlight to clear.
        if (selected != -1) {
            glitchList.getChildAt(selected).setSelected(false);
        }
        selected = index;
        glitchList.getChildAt(index).setSelected(true);
        // The reset clears the previous choice. For index 0 ("NONE") neither branch below runs, so
        // the preview shows the picture with no effect.
        glitchEffect.reset();
        // The names are checked before the index because Noise and Flicker also sit at index > 0.
        // Their names have no space for applyGlitch to split at.
        if ("Noise".equalsIgnoreCase(name) || "Flicker".equalsIgnoreCase(name)) {
            glitchEffect.applyNoise(name);
        } else if (index > 0) {
            glitchEffect.applyGlitch(name);
        }
        showGlitch();
    }

    public void showGlitch() {
        // Progress is divided by 100 to give a strength: progress 50 becomes 0.5, which
        // GlitchProcessor turns into a channel offset of width / 40 px.
        float x = xSeekBar.getProgress() / 100f, y = ySeekBar.getProgress() / 100f;
        // All three strength pairs get the same values; only the kind switched on by select reads
        // its pair.
        glitchEffect.setChannelX(x);
        glitchEffect.setChannelY(y);
        glitchEffect.setNoiseX(x);
        glitchEffect.setNoiseY(y);
        glitchEffect.setFlickerX(x);
        glitchEffect.setFlickerY(y);
        resultBitmap = effectProcessor.process(requireContext(), glitchEffect, sourceBitmap);
        preview.setImageBitmap(resultBitmap);
    }
}
