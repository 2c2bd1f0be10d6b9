/*
 * Shows the editor's picture and, on each pick of a colour, a gradient or a gallery picture, draws
 * a new result with that fill behind the original picture. The original is never drawn on, so
 * picks replace one another rather than pile up, and the latest result is what the confirm,
 * filter, effect and adjust buttons hand on. Handing on pops this fragment and passes the picture
 * to the activity, with flags that differ by button.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.InAppGalleryActivity;

/**
 * Background: puts a colour, a top-to-bottom gradient or a picture from the gallery behind the
 * subject (the picture's transparent parts). From here the picture goes on to the filter, effect
 * or adjust tool, or the subject alone to the eraser, which hands it back here.
 */
public class BackgroundFragment extends Fragment {
    /**
     * Each pair is a top and a bottom colour, used both for the swatch's GradientDrawable and for
     * the LinearGradient drawn behind the subject.
     */
    public static final int[][] GRADIENTS = {{0xFFFF0000, 0xFF0000FF}, {0xFFFFA500, 0xFFFFFF00},
            {0xFF00C853, 0xFF0000FF}, {0xFF8E44AD, 0xFFFF00FF}};
    public Bitmap bitmap, result;
    public ImageView preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        // The picture comes in the arguments under the key "URI", as a Bitmap.
        bitmap = getArguments().getParcelable("URI");
        // the editor recycles the picture it gave when it takes the result: the result is a copy
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        preview = view.findViewById(R.id.ivBackgroundPreview);
        // Until a background is picked, the preview shows the picture as given.
        preview.setImageBitmap(bitmap);

        RecyclerView colors = view.findViewById(R.id.rvColorSelect);
        colors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter colorAdapter = new ColorAdapter(getResources().getStringArray(R.array.tool_colors), getContext());
        colorAdapter.setOnColorClickListener((v, colorCode, position) -> {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor(colorCode));
            applyBackground(paint);
        });
        colors.setAdapter(colorAdapter);
        LinearLayout gradients = view.findViewById(R.id.llGradient);
        // 48 dp in pixels from the display density: 144 px at density 3.
        int side = (int) (48 * getResources().getDisplayMetrics().density);
        for (int[] gradient : GRADIENTS) {
            View item = new View(getContext());
            item.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient));
            item.setOnClickListener(v -> {
                Paint paint = new Paint();
                // The gradient runs from y 0 to the picture's height, so it spans the whole
                // picture whatever the swatch's size.
                paint.setShader(new LinearGradient(0, 0, 0, bitmap.getHeight(), gradient[0], gradient[1], Shader.TileMode.CLAMP));
                applyBackground(paint);
            });
            gradients.addView(item, new LinearLayout.LayoutParams(side, side));
        }

        // the gallery hands the picked path back through its path listener; the picture covers the background
        view.findViewById(R.id.tvGallery).setOnClickListener(v -> {
            // The listener is a static field, set before the gallery starts so that it is in place
            // when a path is picked; each tap replaces it.
            InAppGalleryActivity.pathListener = path -> {
                Bitmap picture = BitmapLoader.load(getContext(), path);
                // Scaling by the larger ratio makes the picture cover the whole frame, as a centre
                // crop does: a 1000 x 500 frame and a 400 x 400 picture give max(2.5, 1.25) = 2.5,
                // so the picture becomes 1000 x 1000.
                float scale = Math.max((float) bitmap.getWidth() / picture.getWidth(), (float) bitmap.getHeight() / picture.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // Centres the scaled picture: in that example the offset is (0, -250), which cuts
                // 250 px off its top and its bottom.
                matrix.postTranslate((bitmap.getWidth() - picture.getWidth() * scale) / 2, (bitmap.getHeight() - picture.getHeight() * scale) / 2);
                BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(matrix);
                Paint paint = new Paint();
                paint.setShader(shader);
                applyBackground(paint);
            };
            startActivity(new Intent(getContext(), InAppGalleryActivity.class).putExtra("Clue", "Background"));
        });
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        // Confirm hands on the latest result without reopening a tool; with no pick, that is the
        // untouched copy.
        view.findViewById(R.id.ivRight).setOnClickListener(v -> handOn(result, false, false, false, false));
        view.findViewById(R.id.tvFilter).setOnClickListener(v -> handOn(result, true, true, false, false));
        view.findViewById(R.id.tvEffect).setOnClickListener(v -> handOn(result, true, false, true, false));
        view.findViewById(R.id.tvAdjust).setOnClickListener(v -> handOn(result, true, false, false, true));
        // the eraser gets the subject alone, and hands it back here
        view.findViewById(R.id.tvEraser).setOnClickListener(v -> handOn(bitmap.copy(Bitmap.Config.ARGB_8888, true), true, false, false, false));
        return view;
    }

    /** The subject over a background filled with this paint's colour or gradient. */
    public final void applyBackground(Paint paint) {
        // Starts from a fresh bitmap each time, so only the latest fill sits behind the picture.
        result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        // The picture is drawn over the fill, so the fill shows only where the picture's pixels
        // are transparent or partly so.
        canvas.drawBitmap(bitmap, 0, 0, null);
        preview.setImageBitmap(result);
    }

    public final void handOn(Bitmap picture, boolean reopenTool, boolean openFilter, boolean openEffect, boolean openAdjust) {
        // The fragment leaves the back stack before the activity receives the picture.
        getParentFragmentManager().popBackStack();
        ((EditorListener) requireActivity()).onEditorResult(picture, reopenTool, false, openFilter, openEffect, openAdjust);
    }
}
