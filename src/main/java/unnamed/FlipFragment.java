/*
 * Mirrors the editor's picture left to right or top to bottom, and each tap works on the last
 * result, so flips compose. Apply hands the untouched source and the latest result back through
 * EditorListener; cancel goes back without handing anything on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;

/**
 * The editor's flip tool: turns the picture over horizontally or vertically.
 */
public class FlipFragment extends Fragment {
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flip, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_flip);
        sourceBitmap = resultBitmap = getArguments().getParcelable("URI");
        preview = view.findViewById(R.id.ivPreview);
        preview.setImageBitmap(resultBitmap);
        // A scale of -1 on x mirrors left to right, and on y top to bottom; flip chooses its log
        // suffix from the sign of scaleX.
        view.findViewById(R.id.flipHorizontal).setOnClickListener(v -> flip(-1f, 1f));
        view.findViewById(R.id.flipVertical).setOnClickListener(v -> flip(1f, -1f));
        view.findViewById(R.id.toolCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.toolApply).setOnClickListener(v -> EditorListener.handBack(this, sourceBitmap, resultBitmap));
        return view;
    }

    /**
     * A negative scale on one axis mirrors it, and createBitmap shifts the result back to the
     * origin, so width and height stay the same. Flipping horizontally twice restores the first
     * orientation.
     */
    public void flip(float scaleX, float scaleY) {
        AppHelper.logEvent(requireActivity(), getClass().getSimpleName() + (scaleX < 0 ? "_horizontal" : "_vertical"));
        Matrix matrix = new Matrix();
        matrix.preScale(scaleX, scaleY);
        resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
        preview.setImageBitmap(resultBitmap);
    }
}
