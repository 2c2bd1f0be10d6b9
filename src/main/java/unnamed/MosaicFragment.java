/*
 * Shows the picture in a brush view and sets what the brush paints. It can paint the picture
 * shrunk and grown back (as mosaic blocks or as blur), a pattern drawable, or the picture itself
 * in erase mode. A seek bar sets the brush size, and undo and redo go to the brush view. Apply
 * takes the result from the brush view, pops this fragment and hands the result to the
 * EditorListener activity. Mosaic is the mode chosen when the view is first built.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.BrushDrawingView;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;

/**
 * Mosaic: paints over the picture, in the chosen size, with the picture itself in large blocks
 * (mosaic), blurred (blur) or with a pattern; erase paints the picture back. Undo and redo.
 */
public class MosaicFragment extends Fragment {
    public static final int[] PATTERNS = {R.drawable.blue_mosaic, R.drawable.mosaic_3};
    /** The side of a mosaic block, in the picture's pixels. */
    public static final int BLOCK = 16;
    public Bitmap bitmap;
    public BrushDrawingView brushDrawingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mosaic, container, false);
        bitmap = getArguments().getParcelable("URI");
        PhotoEditorView photoEditorView = view.findViewById(R.id.photoEditorView);
        brushDrawingView = photoEditorView.getBrushDrawingView();
        BrushFragment.showFitted(view.findViewById(R.id.flMosaic), photoEditorView, bitmap);
        brushDrawingView.setVisibility(View.VISIBLE);

        // Shrinking by 1/16 without filtering and growing back gives blocks about BLOCK pixels
        // wide. Blur shrinks by 1/8 with filtering, so the grown copy is smooth.
        view.findViewById(R.id.tvMosaic).setOnClickListener(v -> paint(shrunkAndGrown(1f / BLOCK, false)));
        view.findViewById(R.id.tvBlur).setOnClickListener(v -> paint(shrunkAndGrown(1f / 8, true)));
        view.findViewById(R.id.rvErase).setOnClickListener(v -> brushDrawingView.setMode(BrushDrawingView.MODE_ERASE));
        LinearLayout items = view.findViewById(R.id.rvMosaic);
        for (int res : PATTERNS) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(res);
            item.setOnClickListener(v -> paint(BitmapFactory.decodeResource(getResources(), res)));
            int side = (int) (48 * getResources().getDisplayMetrics().density);
            // Each pattern is inserted before the last child already in the row, so that child
            // stays at the end.
            items.addView(item, items.getChildCount() - 1, new LinearLayout.LayoutParams(side, side));
        }
        view.findViewById(R.id.iv_mosaic_undo).setOnClickListener(v -> brushDrawingView.undo());
        view.findViewById(R.id.iv_mosaic_redo).setOnClickListener(v -> brushDrawingView.redo());
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.ivRight).setOnClickListener(v -> {
            // The result comes from the brush view together with the source picture. The fragment
            // then leaves the back stack, and the activity receives the result with all five flags
            // false.
            Bitmap result = brushDrawingView.drawOn(bitmap);
            getParentFragmentManager().popBackStack();
            ((EditorListener) requireActivity()).onEditorResult(result, false, false, false, false, false);
        });
        SeekBar mosaicSize = view.findViewById(R.id.mosaicSize);
        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the smallest brush is 25
                brushDrawingView.setBrushSize(progress + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is set first so that this progress of 25 reaches it and sets a brush size
        // of 50, whenever this changes the bar's value.
        mosaicSize.setProgress(25);
        // Starts in mosaic mode by running the mosaic button's click.
        view.findViewById(R.id.tvMosaic).performClick();
        return view;
    }

    public final void paint(Bitmap pattern) {
        brushDrawingView.setPattern(pattern);
        brushDrawingView.setMode(BrushDrawingView.MODE_PAINT);
    }

    /** The picture shrunk by this factor and grown back: in blocks unfiltered, blurred filtered. */
    public final Bitmap shrunkAndGrown(float factor, boolean filter) {
        // Each side is rounded and kept at least 1 px. For example, a 1000 x 800 picture at 1/16
        // becomes 63 x 50 (62.5 rounds up to 63) and is then stretched back to 1000 x 800.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), filter);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), filter);
    }
}
