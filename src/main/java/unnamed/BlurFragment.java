/*
 * Shows the picture passed in the "URI" argument and, each time the slider moves, replaces the
 * preview with FastBlur's output for that picture at the slider's progress. Apply hands the
 * untouched source and the latest result to EditorListener.handBack, and cancel goes back as the
 * back key would.
 */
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

import obvavia.naturephotoeditor.R;

/**
 * The editor's blur tool: the whole picture blurred at the level of the slider.
 */
public class BlurFragment extends Fragment {
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;
    public TextView levelText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blur, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_blur);
        // Both fields start as the same bitmap, so applying before the slider ever moves hands
        // back the source as the result.
        sourceBitmap = resultBitmap = getArguments().getParcelable("URI");
        preview = view.findViewById(R.id.ivPreview);
        preview.setImageBitmap(resultBitmap);
        levelText = view.findViewById(R.id.tvLevel);
        ((SeekBar) view.findViewById(R.id.blurLevel)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                levelText.setText(getString(R.string.tool_blur_level) + " " + progress);
                // Always blurs the source, never the last result, so moving the slider from 30 to
                // 10 gives the level-10 picture rather than one blurred twice.
                resultBitmap = FastBlur.blur(sourceBitmap, progress);
                preview.setImageBitmap(resultBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Logs an event whose name is the class name and the slider's resource entry name,
                // joined by an underscore.
                AppHelper.logEvent(requireActivity(), BlurFragment.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(seekBar.getId()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.toolCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.toolApply).setOnClickListener(v -> EditorListener.handBack(this, sourceBitmap, resultBitmap));
        return view;
    }
}
