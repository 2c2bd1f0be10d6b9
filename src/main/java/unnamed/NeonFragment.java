/*
 * Segments the picture as soon as the view is built, showing the activity's progress meanwhile.
 * When the subject arrives, one thumbnail per spiral asset is added to the row. Tapping a
 * thumbnail rebuilds result from a fresh copy of the picture, drawing the spiral's back, then the
 * subject, then the spiral's front. None resets result to a plain copy. Apply pops the fragment
 * and hands result to the EditorListener activity.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

import obvavia.naturephotoeditor.R;

/**
 * Neon: puts a spiral around the subject. Each spiral of assets/spiral has a back part, drawn
 * behind the subject (found by image segmentation), and a front part drawn over it.
 */
public class NeonFragment extends Fragment {
    public Bitmap bitmap, subject, result;
    public ImageView preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_neon, container, false);
        bitmap = getArguments().getParcelable("URI");
        // the editor recycles the picture it gave when it takes the result: the result is a copy
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        preview = view.findViewById(R.id.ivNeon);
        preview.setImageBitmap(bitmap);
        LinearLayout spirals = view.findViewById(R.id.llNeon);
        view.findViewById(R.id.tvNeonNone).setOnClickListener(v -> {
            result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            preview.setImageBitmap(result);
        });
        ProgressHandler progress = (ProgressHandler) requireActivity();
        progress.showProgress();
        CutoutFragment.segment(bitmap, segmentation -> {
            progress.hideProgress();
            // If the fragment was removed while segmentation ran, or segmentation gave null, the
            // row stays empty and result stays the plain copy.
            if (!isAdded() || segmentation == null) {
                return;
            }
            subject = segmentation.getForeground();
            int side = (int) (56 * getResources().getDisplayMetrics().density);
            try {
                // Each file name found under spiral/front is also loaded from spiral/back. Any
                // failure stops adding further thumbnails and is only printed.
                for (String name : getResources().getAssets().list("spiral/front")) {
                    Bitmap back = asset("spiral/back/" + name), front = asset("spiral/front/" + name);
                    ImageView item = new ImageView(getContext());
                    item.setImageBitmap(back);
                    item.setOnClickListener(v -> applySpiral(back, front));
                    spirals.addView(item, new LinearLayout.LayoutParams(side, side));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.ivRight).setOnClickListener(v -> {
            getParentFragmentManager().popBackStack();
            ((EditorListener) requireActivity()).onEditorResult(result, false, false, false, false, false);
        });
        return view;
    }

    public final Bitmap asset(String path) throws Exception {
        try (InputStream in = getResources().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The picture, the spiral's back, the subject, the spiral's front; each part fitted to the picture. */
    public final void applySpiral(Bitmap back, Bitmap front) {
        // A fresh copy is made on each tap so that a new spiral does not pile on top of an earlier
        // one.
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(back, null, fitted(back), null);
        // The subject is drawn unscaled at the top-left corner, between the two spiral parts.
        canvas.drawBitmap(subject, 0, 0, null);
        canvas.drawBitmap(front, null, fitted(front), null);
        preview.setImageBitmap(result);
    }

    public final RectF fitted(Bitmap part) {
        // Fits the part inside the picture, keeping its shape, and centres it. For example, a 500
        // x 500 part on a 1000 x 800 picture gets a scale of min(2, 1.6) = 1.6 and the rect 100,
        // 0, 900, 800.
        float scale = Math.min((float) bitmap.getWidth() / part.getWidth(), (float) bitmap.getHeight() / part.getHeight());
        float left = (bitmap.getWidth() - part.getWidth() * scale) / 2, top = (bitmap.getHeight() - part.getHeight() * scale) / 2;
        return new RectF(left, top, left + part.getWidth() * scale, top + part.getHeight() * scale);
    }
}
