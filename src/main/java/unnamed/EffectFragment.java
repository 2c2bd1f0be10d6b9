/*
 * Lets the user pick one of six pixel effects and a level, previews the result, and hands it back
 * to the editor. The picture comes in through the arguments and serves as both the source and the
 * current result. Choosing an effect row or moving the slider calls showEffect, which rebuilds the
 * result from the untouched source through applyEffect, so effects never stack. Apply passes the
 * source and the result to EditorListener.handBack.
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

import obvavia.naturephotoeditor.R;

/**
 * The editor's effect tool: sketch, pixelate, poster colours, zoom blur, gray and invert, each at
 * the level of the slider.
 */
public class EffectFragment extends Fragment {
    /**
     * A row's position among effectList's children is the effect number, so the rows must stay in
     * this order.
     */
    public static final int SKETCH = 0, PIXELATE = 1, POSTER = 2, ZOOM = 3, GRAY = 4, INVERT = 5;
    /**
     * Both fields start as the same bitmap, so an Apply with no effect chosen hands back a copy of
     * the input.
     */
    public Bitmap sourceBitmap, resultBitmap;
    public ImageView preview;
    public SeekBar levelBar;
    public LinearLayout effectList;
    /** The chosen effect, -1 for none. */
    public int effectIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effect, container, false);
        ((TextView) view.findViewById(R.id.toolTitle)).setText(R.string.tool_effect);
        // The argument under "URI" holds a Bitmap; if no arguments were set, this line throws.
        sourceBitmap = resultBitmap = getArguments().getParcelable("URI");
        preview = view.findViewById(R.id.ivPreview);
        preview.setImageBitmap(resultBitmap);
        levelBar = view.findViewById(R.id.effectLevel);
        effectList = view.findViewById(R.id.effectList);
        for (int i = 0; i < effectList.getChildCount(); i++) {
            final int index = i;
            effectList.getChildAt(i).setOnClickListener(v -> {
                AppHelper.logEvent(requireActivity(), getClass().getSimpleName() + "_" + index);
                // The previously chosen row is cleared, so only one row shows as selected.
                if (effectIndex != -1) {
                    effectList.getChildAt(effectIndex).setSelected(false);
                }
                effectIndex = index;
                v.setSelected(true);
                showEffect();
            });
        }
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Does nothing until a row has been chosen, because showEffect checks for -1.
                showEffect();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.toolCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        // handBack pops this tool from the back stack before delivering the result.
        view.findViewById(R.id.toolApply).setOnClickListener(v -> EditorListener.handBack(this, sourceBitmap, resultBitmap));
        return view;
    }

    /**
     * Always starts from sourceBitmap, so a new level or effect replaces the previous preview
     * instead of adding to it.
     */
    public void showEffect() {
        if (effectIndex != -1) {
            resultBitmap = applyEffect(effectIndex, levelBar.getProgress(), sourceBitmap);
            preview.setImageBitmap(resultBitmap);
        }
    }

    /** The effect at level 0..100 on the picture, as a new bitmap. */
    public static Bitmap applyEffect(int effect, int level, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = BitmapPixels.getPixels(bitmap);
        switch (effect) {
            case SKETCH: {
                SketchEffect sketch = new SketchEffect();
                sketch.setOffsetX(0.5f);
                sketch.setOffsetY(0.5f);
                sketch.setLevel(level);
                pixels = sketch.apply(pixels, width, height);
                break;
            }
            case PIXELATE: {
                PixelateEffect pixelate = new PixelateEffect();
                pixelate.setOffsetX(0.5f);
                pixelate.setOffsetY(0.5f);
                // Maps levels 0..100 to 2..52 using integer division; for example, level 99 gives
                // 2 + 49 = 51.
                pixelate.setLevel(2 + level / 2);
                pixels = pixelate.apply(pixels, width, height);
                break;
            }
            case POSTER: {
                ColorEffect poster = new ColorEffect();
                poster.setLevel(level);
                pixels = poster.apply(pixels, width, height);
                break;
            }
            case ZOOM: {
                BlurEffect zoom = new BlurEffect();
                zoom.setOffsetX(0.5f);
                zoom.setOffsetY(0.5f);
                // The zoom blur takes the slider's level directly as its intensity.
                zoom.setIntensity(level);
                pixels = zoom.apply(pixels, width, height);
                break;
            }
            default: {
                // gray mixes towards the luminance, invert towards the negative, by level percent
                float amount = level / 100f;
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                    // The weights add up to 100; for example, pure red (255,0,0) gives 255*30/100
                    // = 76.
                    int luma = (r * 30 + g * 59 + b * 11) / 100;
                    // Any effect number other than GRAY that reaches this branch is treated as
                    // invert, including numbers above 5.
                    int tr = effect == GRAY ? luma : 255 - r, tg = effect == GRAY ? luma : 255 - g, tb = effect == GRAY ? luma : 255 - b;
                    // Alpha is kept, and each channel moves from its value towards the target. For
                    // example, gray at level 50 on pure red gives 255 + (76 - 255) * 0.5 = 165.5,
                    // which rounds to 166.
                    pixels[i] = (p & 0xff000000) | Math.round(r + (tr - r) * amount) << 16 | Math.round(g + (tg - g) * amount) << 8 | Math.round(b + (tb - b) * amount);
                }
            }
        }
        // The result is a new bitmap built from the pixel array; the bitmap passed in is not
        // written to here.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
