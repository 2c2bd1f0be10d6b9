package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;

/**
 * The eraser: erases the picture or paints it back with a brush of the chosen size, with undo
 * and redo. Opened with "Erase" 1 by a tool that hands on a cut-out subject, it hands the erased
 * subject back to the background tool; otherwise the result is the edited picture.
 */
public class EraserFragment extends Fragment implements View.OnClickListener {
    public EraseView eraseView;
    public TextView eraserText, restoreText;
    public int eraseFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eraser, container, false);
        Bitmap bitmap = getArguments().getParcelable("URI");
        eraseFrom = getArguments().getInt("Erase", 0);
        eraseView = new EraseView(getContext());
        eraseView.setImageBitmap(bitmap);
        eraseView.setTouchEnabled(true);
        ((FrameLayout) view.findViewById(R.id.flEraseView)).addView(eraseView);
        eraserText = view.findViewById(R.id.tv_eraser);
        restoreText = view.findViewById(R.id.tv_restore);
        eraserText.setOnClickListener(this);
        restoreText.setOnClickListener(this);
        view.findViewById(R.id.iv_erase_undo).setOnClickListener(v -> eraseView.undo());
        view.findViewById(R.id.iv_erase_redo).setOnClickListener(v -> eraseView.redo());
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.ivRight).setOnClickListener(this);
        SeekBar radiusSeekBar = view.findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the radius is never below 10
                eraseView.setRadius(progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        radiusSeekBar.setProgress(18);
        onClick(eraserText);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivRight) {
            Bitmap result = eraseView.getFinalBitmap();
            getParentFragmentManager().popBackStack();
            // a subject handed on for erasing goes back to the background tool
            ((EditorListener) requireActivity()).onEditorResult(result, eraseFrom == 1, eraseFrom == 1, false, false, false);
            return;
        }
        // mode 1 erases, mode 4 restores
        eraseView.setMODE(view == eraserText ? 1 : 4);
        eraserText.setTextColor(getResources().getColor(view == eraserText ? R.color.colorAccent : R.color.tool_text));
        restoreText.setTextColor(getResources().getColor(view == restoreText ? R.color.colorAccent : R.color.tool_text));
    }
}
