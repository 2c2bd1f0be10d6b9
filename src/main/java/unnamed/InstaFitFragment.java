/*
 * Loads the picture from the "URI" argument, fills a strip with one swatch per COLORS entry, and
 * redraws the preview through fitToSquare whenever a swatch or the padding slider changes.
 * backgroundColor and border form the shared state that both handlers update before calling
 * showFitted. showFitted always starts again from sourceBitmap. Cancel goes back with no result,
 * and Apply hands the source and the result to EditorListener.handBack.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import obvavia.naturephotoeditor.R;

/**
 * The editor's square-fit tool: the whole picture fitted into a square canvas, on a plain colour
 * or on a blurred copy of itself, inside a border of the slider's width.
 */
public class InstaFitFragment extends Fragment {
    /**
     * These are hex strings in the form Color.parseColor reads; each also becomes a swatch's tag
     * and so the stored choice.
     */
    public static final String[] COLORS = {"#FFFFFF", "#000000", "#E53935", "#1E88E5", "#43A047", "#FDD835"};
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;
    public LinearLayout colorList;
    /** The background colour, or null for the blurred picture. */
    public String backgroundColor = COLORS[0];
    public int border;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insta_fit, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_insta_fit);
        sourceBitmap = getArguments().getParcelable("URI");
        preview = view.findViewById(R.id.ivPreview);
        colorList = view.findViewById(R.id.ll_colors);
        // The swatch side is 48 dp converted to pixels, while the 4-pixel margins are raw pixels,
        // not dp.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (String color : COLORS) {
            View swatch = new View(requireContext());
            swatch.setBackgroundColor(Color.parseColor(color));
            // The tag carries the colour string to the click handler, which logs it and stores it
            // in backgroundColor.
            swatch.setTag(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            colorList.addView(swatch, params);
        }
        for (int i = 0; i < colorList.getChildCount(); i++) {
            colorList.getChildAt(i).setOnClickListener(v -> {
                AppHelper.logEvent(requireActivity(), getClass().getSimpleName() + "_background_" + v.getTag());
                backgroundColor = (String) v.getTag();
                showFitted();
            });
        }
        ((SeekBar) view.findViewById(R.id.paddingInsta)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the border in pixels of the output square: with an
                // 800 px square, progress 50 leaves a 700 px inner area.
                border = progress;
                showFitted();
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
        // Rendering once on open means the preview and resultBitmap hold the default white square
        // before any input. Without it, Apply would hand back a null result.
        showFitted();
        return view;
    }

    public void showFitted() {
        resultBitmap = fitToSquare(sourceBitmap, backgroundColor, border);
        preview.setImageBitmap(resultBitmap);
    }

    /** A square as large as the picture's longer side; the border is in the picture's pixels. */
    public static Bitmap fitToSquare(Bitmap source, String color, int border) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The square takes the longer side: an 800 × 600 picture gives an 800 × 800 square.
        int side = Math.max(width, height);
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (color != null) {
            canvas.drawColor(Color.parseColor(color));
        } else {
            // the picture scaled to cover the square, then blurred
            float cover = side / (float) Math.min(width, height);
            // The cover factor scales the shorter side up to the full side: 800 / 600 ≈ 1.333
            // makes the copy about 1067 × 800. Centring it lets the overflow fall outside the
            // square.
            float coverWidth = width * cover, coverHeight = height * cover;
            Bitmap back = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            new Canvas(back).drawBitmap(source, null, new RectF((side - coverWidth) / 2f, (side - coverHeight) / 2f,
                    (side + coverWidth) / 2f, (side + coverHeight) / 2f), paint);
            // The blur radius grows with the square, side / 40 with a floor of 2: an 800 px side
            // gives 20.
            canvas.drawBitmap(FastBlur.blur(back, Math.max(2, side / 40)), 0, 0, paint);
        }
        // The inner area is the side minus a border on each edge, kept at least 1 so fit never
        // reaches 0 or below. For example, side 800 and border 50 give inner 700 and fit 0.875, so
        // an 800 × 600 picture is drawn at 700 × 525.
        float inner = Math.max(1, side - 2 * border);
        float fit = inner / side;
        float fitWidth = width * fit, fitHeight = height * fit;
        // The picture is centred; when it is not square, its shorter axis leaves extra background
        // showing beyond the border.
        canvas.drawBitmap(source, null, new RectF((side - fitWidth) / 2f, (side - fitHeight) / 2f,
                (side + fitWidth) / 2f, (side + fitHeight) / 2f), paint);
        return square;
    }
}
