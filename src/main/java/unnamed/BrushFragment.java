/*
 * Lays the picture from the "URI" argument into a PhotoEditorView at its own pixel size, scaled to
 * fit the frame. It drives that view's brush layer from a colour row, pattern thumbnails, four
 * mode labels, a size slider and undo and redo buttons. Every mode change goes through onClick,
 * which sets the layer's mode and pattern and highlights the chosen label. Apply has the layer
 * draw its strokes onto the picture, pops this fragment off the back stack and passes the result
 * to the activity's onEditorResult.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.BrushDrawingView;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;

/**
 * The brush: draws on the picture in a colour (pencil), with a glow (neon), in a pattern (magic
 * brush), or erases the strokes, in the chosen size, with undo and redo.
 */
public class BrushFragment extends Fragment implements View.OnClickListener {
    public static final int[] MAGIC_BRUSHES = {R.drawable.magic_1, R.drawable.magic_2};
    public Bitmap bitmap, magicPattern;
    public PhotoEditorView photoEditorView;
    public BrushDrawingView brushDrawingView;
    /**
     * In the order pencil, neon, magic, erase; onClick and the pattern taps pick modes by these
     * indexes.
     */
    public TextView[] modeLabels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brush, container, false);
        bitmap = getArguments().getParcelable("URI");
        photoEditorView = view.findViewById(R.id.photoEditorView);
        brushDrawingView = photoEditorView.getBrushDrawingView();
        showFitted(view.findViewById(R.id.flBrush), photoEditorView, bitmap);
        brushDrawingView.setVisibility(View.VISIBLE);

        RecyclerView colors = view.findViewById(R.id.rvColorBush);
        colors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter colorAdapter = new ColorAdapter(getResources().getStringArray(R.array.tool_colors), getContext());
        colorAdapter.setOnColorClickListener((v, colorCode, position) -> brushDrawingView.setBrushColor(Color.parseColor(colorCode)));
        colors.setAdapter(colorAdapter);
        LinearLayout patterns = view.findViewById(R.id.rvMagicBushBrush);
        for (int res : MAGIC_BRUSHES) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(res);
            // Tapping a pattern loads it and then goes through onClick as if the magic label were
            // tapped, so the mode and the highlight follow.
            item.setOnClickListener(v -> {
                magicPattern = BitmapFactory.decodeResource(getResources(), res);
                onClick(modeLabels[2]);
            });
            // 40 dp in pixels, for example 80 at a density of 2.
            int side = (int) (40 * getResources().getDisplayMetrics().density);
            patterns.addView(item, new LinearLayout.LayoutParams(side, side));
        }
        // A first pattern is loaded up front so the magic label works before any thumbnail is
        // tapped.
        magicPattern = BitmapFactory.decodeResource(getResources(), MAGIC_BRUSHES[0]);

        modeLabels = new TextView[]{view.findViewById(R.id.tvPencil), view.findViewById(R.id.tvNeon),
                view.findViewById(R.id.tvMagic), view.findViewById(R.id.tvErase)};
        for (TextView label : modeLabels) {
            label.setOnClickListener(this);
        }
        view.findViewById(R.id.iv_brush_undo).setOnClickListener(v -> brushDrawingView.undo());
        view.findViewById(R.id.iv_brush_redo).setOnClickListener(v -> brushDrawingView.redo());
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.ivRight).setOnClickListener(v -> {
            // The strokes are drawn onto the picture before the fragment is popped, and the result
            // goes to the activity with all five flags false.
            Bitmap result = brushDrawingView.drawOn(bitmap);
            getParentFragmentManager().popBackStack();
            ((EditorListener) requireActivity()).onEditorResult(result, false, false, false, false, false);
        });
        SeekBar brushSize = view.findViewById(R.id.brushSize);
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the smallest brush is 10
                brushDrawingView.setBrushSize(10 + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Sets the slider to 20, which maps to a brush size of 30 through onProgressChanged.
        brushSize.setProgress(20);
        // Starts in pencil mode with its label highlighted; this needs modeLabels and magicPattern
        // to be set above.
        onClick(modeLabels[0]);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Labels are told apart by identity: neon and erase have their own modes, while pencil and
        // magic both paint, and magic only adds the pattern on the next line.
        brushDrawingView.setMode(view == modeLabels[1] ? BrushDrawingView.MODE_NEON
                : view == modeLabels[3] ? BrushDrawingView.MODE_ERASE : BrushDrawingView.MODE_PAINT);
        brushDrawingView.setPattern(view == modeLabels[2] ? magicPattern : null);
        for (TextView label : modeLabels) {
            label.setTextColor(getResources().getColor(label == view ? R.color.colorAccent : R.color.tool_text));
        }
    }

    /**
     * Shows the picture in the editor view at its own size, so that strokes are in the picture's
     * pixels, and scales the view down to fit the frame.
     */
    public static void showFitted(FrameLayout frame, PhotoEditorView photoEditorView, Bitmap bitmap) {
        photoEditorView.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(), Gravity.CENTER));
        photoEditorView.setImageSource(bitmap);
        // Posted so that the frame has been laid out and its size is known. The smaller ratio
        // keeps the whole picture in view: a 2048 x 1536 picture in a 1080 x 1500 frame gets
        // min(0.527, 0.977) = 0.527, and a picture smaller than the frame is enlarged.
        frame.post(() -> {
            float scale = Math.min((float) frame.getWidth() / bitmap.getWidth(), (float) frame.getHeight() / bitmap.getHeight());
            photoEditorView.setScaleX(scale);
            photoEditorView.setScaleY(scale);
        });
    }
}
