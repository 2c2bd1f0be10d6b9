/*
 * Robolectric tests that drive each editor tool through its own views as a user would, then check
 * the editor's current bitmap by its size and sampled pixels, and its history by its size. Each
 * check opens a tool by launch mode (openEditor then tool) or by tapping its strip button
 * (fromStrip). It then changes the tool's controls with click, drag or a direct SeekBar
 * setProgress, and ends with toolApply or toolCancel, after which tool() finds no fragment. Pixel
 * checks rely on the opened photo being red on its left half and blue on its right, so RED and
 * BLUE are the expected colours. Undo via ivUndo is used between steps so later checks start again
 * from the opened picture.
 */
package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AdjustFragment;
import unnamed.AppConfig;
import unnamed.BlurFragment;
import unnamed.CropFragment;
import unnamed.EffectFragment;
import unnamed.FilterFragment;
import unnamed.FilterPreset;
import unnamed.FilterPresets;
import unnamed.FlipFragment;
import unnamed.GlitchFragment;
import unnamed.InstaFitFragment;
import unnamed.MirrorFragment;
import unnamed.RgbCurveFragment;
import unnamed.ToneCurve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The editor's tools of part 1, each opened from the strip and from its launch mode. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    /**
     * Exact ARGB values of the photo's two halves; assertEquals against them only passes where a
     * tool left a pixel untouched or moved it whole.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE;

    /** The editor on a photo (left half red, right half blue), its launch-mode tool open. */
    static EditActivity openEditor(String mode, int width, int height) throws Exception {
        // The photo itself is built by EditActivityTest.openEditor with the requested width and
        // height.
        EditActivity editor = EditActivityTest.openEditor(mode, width, height);
        // Tests read tool(editor) and picture(editor) directly after this returns, so the pause
        // comes before the return.
        AppRun.idle(300);
        return editor;
    }

    static Fragment tool(EditActivity editor) {
        // Null when no tool occupies R.id.framelayout, which is how the tests see that apply or
        // cancel closed the tool.
        return editor.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /** Taps the tool's button in the editor's strip and returns the tool that opens. */
    static Fragment fromStrip(EditActivity editor, int button) {
        // Longer pause than after a click, so a strip tap made straight after a previous apply or
        // cancel still reaches the strip.
        AppRun.idle(1500);
        editor.findViewById(button).performClick();
        AppRun.idle(300);
        return tool(editor);
    }

    static void click(Fragment tool, int id) {
        // Looks the id up in the tool's own view, so ids that also exist elsewhere in the editor
        // are not confused with it.
        tool.getView().findViewById(id).performClick();
        AppRun.idle(100);
    }

    static Bitmap picture(EditActivity editor) {
        // Every size and pixel assertion goes through this, so it reflects what the editor holds
        // now, after any apply, cancel or undo.
        return EditActivity.getCurrentBitmap(editor);
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // One gesture: DOWN at the start, five MOVEs each 10 ms apart at fifths of the way, then
        // UP 60 ms after DOWN at the end. From (0,0) to (100,50) the moves land at (20,10),
        // (40,20), (60,30), (80,40), (100,50).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        AppRun.idle(100);
    }

    @Test
    public void cropHoldsRatiosRotatesAndCutsThePicture() throws Exception {
        // Landscape and portrait, so the ratio, rotation and free-crop arithmetic is checked with
        // width and height both ways round.
        for (int[] size : new int[][]{{400, 300}, {300, 400}}) {
            EditActivity editor = openEditor(AppConfig.MODE_CROP, size[0], size[1]);
            // Read from the bitmap rather than from size, so the expectations match whatever the
            // editor actually holds.
            int w = picture(editor).getWidth(), h = picture(editor).getHeight();
            Fragment crop = tool(editor);
            assertTrue(crop instanceof CropFragment);
            click(crop, R.id.llRatio1_1);
            click(crop, R.id.toolApply);
            assertNull(tool(editor));
            assertEquals(picture(editor).getWidth(), picture(editor).getHeight());
            // A 1:1 crop keeps the shorter side: 400x300 gives 300x300.
            assertEquals(Math.min(w, h), picture(editor).getWidth());

            // Undo must bring back the uncropped size, so the next crop starts from w by h again.
            editor.findViewById(R.id.ivUndo).performClick();
            AppRun.idle(100);
            assertEquals(w, picture(editor).getWidth());
            assertEquals(h, picture(editor).getHeight());

            crop = fromStrip(editor, R.id.llCrop);
            w = picture(editor).getWidth();
            h = picture(editor).getHeight();
            click(crop, R.id.llRatio16_9);
            click(crop, R.id.ivCropRotate);
            click(crop, R.id.toolApply);
            // rotated a quarter turn, then the widest 16:9 frame of it
            assertEquals(h, picture(editor).getWidth());
            // For 400x300, rotation gives 300 wide and 400 tall, the widest 16:9 frame is 300 by
            // round(168.75) = 169, and one pixel of slack allows for the crop's own rounding.
            assertEquals(Math.round(h * 9f / 16f), picture(editor).getHeight(), 1);

            // free: dragging the top-left corner halfway in keeps the rest
            crop = fromStrip(editor, R.id.llCrop);
            w = picture(editor).getWidth();
            h = picture(editor).getHeight();
            View frame = crop.getView().findViewById(R.id.cropImageViewCrop);
            // The picture is fitted inside the crop view and centred, so scale is the smaller fit
            // ratio and left/top are the empty margins. A 300x169 picture in a 600x600 view gives
            // scale 2, left 0, top (600 - 338) / 2 = 131.
            float scale = Math.min(frame.getWidth() / (float) w, frame.getHeight() / (float) h);
            float left = (frame.getWidth() - w * scale) / 2f, top = (frame.getHeight() - h * scale) / 2f;
            // Drags the top-left corner from the picture's corner to its centre in view
            // coordinates, leaving the bottom-right quarter.
            drag(frame, left, top, left + w * scale / 2f, top + h * scale / 2f);
            click(crop, R.id.toolApply);
            // Two pixels of slack cover rounding when the dragged view position is mapped back to
            // picture pixels.
            assertEquals(w / 2f, picture(editor).getWidth(), 2);
            assertEquals(h / 2f, picture(editor).getHeight(), 2);

            // cancel leaves the picture
            crop = fromStrip(editor, R.id.llCrop);
            w = picture(editor).getWidth();
            h = picture(editor).getHeight();
            click(crop, R.id.llRatio1_1);
            // A ratio is chosen first so cancel is shown to drop a real change, not an empty one.
            click(crop, R.id.toolCancel);
            assertNull(tool(editor));
            assertEquals(w, picture(editor).getWidth());
            assertEquals(h, picture(editor).getHeight());
        }
    }

    static int pixel(EditActivity editor, float x, float y) {
        Bitmap b = picture(editor);
        // x and y are fractions from 0 to 1 of the bitmap, scaled by size minus one so 1 hits the
        // last pixel. On a 400-wide picture x 0.1 gives round(39.9) = 40.
        return b.getPixel(Math.round(x * (b.getWidth() - 1)), Math.round(y * (b.getHeight() - 1)));
    }

    static void undo(EditActivity editor) {
        // Undo is tapped on the editor, not on a tool, so it works while no tool is open.
        editor.findViewById(R.id.ivUndo).performClick();
        AppRun.idle(100);
    }

    @Test
    public void flipTurnsThePictureOverAndUndoBringsItBack() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_SAVED, 400, 300);
        Fragment flip = fromStrip(editor, R.id.llFlip);
        assertTrue(flip instanceof FlipFragment);
        click(flip, R.id.flipHorizontal);
        click(flip, R.id.toolApply);
        assertNull(tool(editor));
        // A horizontal flip swaps the halves, so the left sample turns blue and the right one red.
        assertEquals(BLUE, pixel(editor, 0.1f, 0.5f));
        assertEquals(RED, pixel(editor, 0.9f, 0.5f));
        undo(editor);
        assertEquals(RED, pixel(editor, 0.1f, 0.5f));

        // twice across and once down: only the vertical turn is left, which a left-right photo doesn't show
        flip = fromStrip(editor, R.id.llFlip);
        click(flip, R.id.flipHorizontal);
        click(flip, R.id.flipHorizontal);
        click(flip, R.id.flipVertical);
        click(flip, R.id.toolApply);
        assertEquals(RED, pixel(editor, 0.1f, 0.1f));
        // After one undo and one more apply, two entries: the undone flip is no longer counted.
        assertEquals(2, editor.history.size());

        flip = fromStrip(editor, R.id.llFlip);
        click(flip, R.id.flipHorizontal);
        // The pending flip is dropped, so the left sample stays red.
        click(flip, R.id.toolCancel);
        assertNull(tool(editor));
        assertEquals(RED, pixel(editor, 0.1f, 0.5f));
    }

    @Test
    public void mirrorReflectsTheKeptHalf() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_SAVED, 400, 300);
        Fragment mirror = fromStrip(editor, R.id.llMirror);
        assertTrue(mirror instanceof MirrorFragment);
        click(mirror, R.id.ivMirror2);
        click(mirror, R.id.toolApply);
        // the right half, reflected onto the left
        assertEquals(BLUE, pixel(editor, 0.1f, 0.5f));
        assertEquals(BLUE, pixel(editor, 0.9f, 0.5f));
        // Restores the opened photo so the next mirror mode works on both colours again.
        undo(editor);

        mirror = fromStrip(editor, R.id.llMirror);
        click(mirror, R.id.ivMirror7);
        click(mirror, R.id.toolApply);
        // the bottom-left quarter everywhere
        assertEquals(RED, pixel(editor, 0.9f, 0.1f));
        // Both right-side samples are red, which only the left-hand colour can supply.
        assertEquals(RED, pixel(editor, 0.9f, 0.9f));

        mirror = fromStrip(editor, R.id.llMirror);
        click(mirror, R.id.ivMirror2);
        click(mirror, R.id.toolCancel);
        // Cancel keeps the earlier mirror result, whose right side is red.
        assertEquals(RED, pixel(editor, 0.9f, 0.5f));
    }

    @Test
    public void blurMixesTheColoursAtItsLevel() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_BLUR, 400, 300);
        Fragment blur = tool(editor);
        assertTrue(blur instanceof BlurFragment);
        int w = picture(editor).getWidth(), h = picture(editor).getHeight();
        ((SeekBar) blur.getView().findViewById(R.id.blurLevel)).setProgress(8);
        click(blur, R.id.toolApply);
        assertEquals(w, picture(editor).getWidth());
        assertEquals(h, picture(editor).getHeight());
        // Two columns left of the seam, blurring must have pulled in some blue while red remains.
        int edge = picture(editor).getPixel(w / 2 - 2, h / 2);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        // Column 0 lies 200 columns from the seam in a 400-wide picture and must stay pure red, so
        // the mixing at level 8 stays near the seam.
        assertEquals(RED, pixel(editor, 0f, 0.5f));

        blur = fromStrip(editor, R.id.llBlur);
        // Sampled before the level changes so cancel can be compared against the picture as it
        // was.
        int before = picture(editor).getPixel(picture(editor).getWidth() / 2 - 2, h / 2);
        ((SeekBar) blur.getView().findViewById(R.id.blurLevel)).setProgress(25);
        click(blur, R.id.toolCancel);
        assertEquals(before, picture(editor).getPixel(picture(editor).getWidth() / 2 - 2, h / 2));
    }

    @Test
    public void effectsRenderTheChosenEffectAtTheLevel() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_EFFECT, 400, 300);
        Fragment effect = tool(editor);
        assertTrue(effect instanceof EffectFragment);
        LinearLayout list = effect.getView().findViewById(R.id.effectList);
        // The effect list's children are indexed by EffectFragment's constants, so GRAY, PIXELATE
        // and SKETCH pick rows by position.
        list.getChildAt(EffectFragment.GRAY).performClick();
        ((SeekBar) effect.getView().findViewById(R.id.effectLevel)).setProgress(100);
        click(effect, R.id.toolApply);
        int gray = pixel(editor, 0.1f, 0.5f);
        // Grayscale means equal red, green and blue.
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.red(gray), Color.blue(gray));
        undo(editor);

        // pixelate: cells of one colour, so the red and blue halves meet in a cell of their average
        effect = fromStrip(editor, R.id.llEffect);
        list = effect.getView().findViewById(R.id.effectList);
        ((SeekBar) effect.getView().findViewById(R.id.effectLevel)).setProgress(60);
        // The level is set before the effect is picked, so the choice is made with the level
        // already in place.
        list.getChildAt(EffectFragment.PIXELATE).performClick();
        click(effect, R.id.toolApply);
        Bitmap cells = picture(editor);
        int w = cells.getWidth();
        // Equal pixels on both sides of the seam mean one cell spans it; the next assertion checks
        // that cell holds both colours.
        assertEquals(cells.getPixel(w / 2 - 1, 0), cells.getPixel(w / 2, 0));
        assertTrue(Color.red(cells.getPixel(w / 2, 0)) > 0 && Color.blue(cells.getPixel(w / 2, 0)) > 0);

        effect = fromStrip(editor, R.id.llEffect);
        ((LinearLayout) effect.getView().findViewById(R.id.effectList)).getChildAt(EffectFragment.SKETCH).performClick();
        click(effect, R.id.toolApply);
        int sketch = pixel(editor, 0.1f, 0.5f);
        assertEquals(Color.red(sketch), Color.blue(sketch));
        // Gray was undone; pixelate and sketch remain, which with the opened picture make three.
        assertEquals(3, editor.history.size());
    }

    @Test
    public void squareFitPutsThePictureOnAColourOrBlurredSquare() throws Exception {
        for (int[] size : new int[][]{{400, 300}, {300, 400}}) {
            EditActivity editor = openEditor(AppConfig.MODE_INSTA_FIT, size[0], size[1]);
            Fragment fit = tool(editor);
            assertTrue(fit instanceof InstaFitFragment);
            int w = picture(editor).getWidth(), h = picture(editor).getHeight();
            LinearLayout colors = fit.getView().findViewById(R.id.ll_colors);
            // Child 2 gives COLORS[1], so colour children sit one position after their COLORS
            // index; child 0 is the blurred background used below.
            colors.getChildAt(2).performClick();
            ((SeekBar) fit.getView().findViewById(R.id.paddingInsta)).setProgress(20);
            click(fit, R.id.toolApply);
            // The square side is the longer edge: 400x300 becomes 400x400 with the border filling
            // the short direction.
            int side = Math.max(w, h);
            assertEquals(side, picture(editor).getWidth());
            assertEquals(side, picture(editor).getHeight());
            // The corner lies in the border, so it must be the chosen plain colour.
            assertEquals(Color.parseColor(InstaFitFragment.COLORS[1]), pixel(editor, 0f, 0f));
            // At 0.3 and 0.7 of the width the samples fall inside the picture's red and blue
            // halves.
            assertEquals(RED, pixel(editor, 0.3f, 0.5f));
            assertEquals(BLUE, pixel(editor, 0.7f, 0.5f));

            undo(editor);
            fit = fromStrip(editor, R.id.llInstaFit);
            ((LinearLayout) fit.getView().findViewById(R.id.ll_colors)).getChildAt(0).performClick();
            ((SeekBar) fit.getView().findViewById(R.id.paddingInsta)).setProgress(40);
            click(fit, R.id.toolApply);
            // the blurred picture behind the border: its colours, not a plain one
            assertEquals(side, picture(editor).getWidth());
            // Samples near the left and right edges at mid-height, in the area around the picture,
            // where the blurred background shows.
            int left = pixel(editor, 0.02f, 0.5f), right = pixel(editor, 0.98f, 0.5f);
            assertTrue(Color.red(left) > 128 && Color.blue(left) < 128);
            assertTrue(Color.blue(right) > 128 && Color.red(right) < 128);
        }
    }

    @Test
    public void rgbCurveRemapsTheDraggedChannelAndResets() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_RGB_CURVE, 400, 300);
        Fragment curve = tool(editor);
        assertTrue(curve instanceof RgbCurveFragment);
        click(curve, R.id.adjustRed);
        View graph = curve.getView().findViewById(R.id.toneCurveView);
        // The graph is drawn inset by this padding, so (pad, height - pad) is the curve's
        // bottom-left end, input 0 mapped to output 0.
        int pad = ToneCurve.getPadding();
        // the red curve's dark end, raised to the middle
        drag(graph, pad, graph.getHeight() - pad, pad, graph.getHeight() / 2f);
        click(curve, R.id.toolApply);
        int blue = pixel(editor, 0.9f, 0.5f);
        // The blue half has red 0, so its red now follows the raised dark end to near mid-scale;
        // 100 to 160 allows for the curve's shape. Green and blue are untouched.
        assertTrue(Color.red(blue) > 100 && Color.red(blue) < 160);
        assertEquals(0, Color.green(blue));
        assertEquals(255, Color.blue(blue));
        // Red at 255 sits at the curve's untouched top end, so the red half keeps its colour.
        assertEquals(RED, pixel(editor, 0.1f, 0.5f));

        curve = fromStrip(editor, R.id.llRGBCurve);
        click(curve, R.id.adjustBlue);
        graph = curve.getView().findViewById(R.id.toneCurveView);
        // Pulls the blue curve's top end down; the reset that follows must discard this before
        // apply.
        drag(graph, graph.getWidth() - pad, pad, graph.getWidth() - pad, graph.getHeight() / 2f);
        click(curve, R.id.ivReset);
        click(curve, R.id.toolApply);
        // Unchanged pixel proves ivReset undid the drag.
        assertEquals(blue, pixel(editor, 0.9f, 0.5f));
    }

    @Test
    public void adjustRendersItsSlidersThroughGpuImage() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_ADJUST, 400, 300);
        Fragment adjust = tool(editor);
        assertTrue(adjust instanceof AdjustFragment);
        int w = picture(editor).getWidth(), h = picture(editor).getHeight();
        SeekBar slider = adjust.getView().findViewById(R.id.adjustSeekBar);
        click(adjust, R.id.llContrast);
        slider.setProgress(150);
        click(adjust, R.id.llVignette);
        // Each adjustment keeps its own slider value: vignette, never moved, reads 100.
        assertEquals(100, slider.getProgress());
        slider.setProgress(180);
        click(adjust, R.id.llContrast);
        // Returning to contrast restores its 150, not vignette's 180.
        assertEquals(150, slider.getProgress());
        click(adjust, R.id.toolApply);
        // the GPU stand-in renders the picture unchanged
        assertEquals(w, picture(editor).getWidth());
        assertEquals(h, picture(editor).getHeight());
        assertEquals(2, editor.history.size());

        adjust = fromStrip(editor, R.id.llAdjust);
        assertTrue(adjust instanceof AdjustFragment);
        click(adjust, R.id.toolCancel);
        // Cancel adds no history entry.
        assertEquals(2, editor.history.size());
    }

    @Test
    public void glitchRgbNoiseAndFlickerEachChangeThePictureAtTheirIntensity() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_GLITCH, 400, 300);
        Fragment glitch = tool(editor);
        assertTrue(glitch instanceof GlitchFragment);
        LinearLayout list = glitch.getView().findViewById(R.id.glitchList);
        // Child 1 is the glitch described below; the two sliders then set one axis to zero and the
        // other to full.
        list.getChildAt(1).performClick();
        ((SeekBar) glitch.getView().findViewById(R.id.glitchY)).setProgress(0);
        ((SeekBar) glitch.getView().findViewById(R.id.glitchX)).setProgress(100);
        click(glitch, R.id.toolApply);
        // "RGB Glitch": red from the left, blue from the right, a width/20 apart from the seam
        Bitmap b = picture(editor);
        int seam = b.getWidth() / 2;
        // Within 3 columns of the seam both colours overlap, giving magenta; 20 columns right of
        // the seam, width / 20 for a 400-wide picture, is plain blue again.
        assertEquals(Color.MAGENTA, b.getPixel(seam - 3, b.getHeight() / 2));
        assertEquals(Color.MAGENTA, b.getPixel(seam + 3, b.getHeight() / 2));
        assertEquals(BLUE, b.getPixel(seam + 20, b.getHeight() / 2));
        assertEquals(RED, b.getPixel(0, 0));

        // Noise and Flicker, at full strength, each change the picture in their own way
        GlitchFragment again = (GlitchFragment) fromStrip(editor, R.id.llGlitch);
        // The fragment's fields are driven directly; tapping a list child re-renders resultBitmap
        // at once, without applying.
        again.xSeekBar.setProgress(100);
        again.ySeekBar.setProgress(100);
        again.glitchList.getChildAt(6).performClick();
        // Kept so the flicker result can be shown to differ from it.
        Bitmap noise = again.resultBitmap;
        assertFalse(noise.sameAs(b));
        again.glitchList.getChildAt(7).performClick();
        // Flicker: the second band of rows, a tenth of the height, lightened to white
        assertEquals(Color.WHITE, again.resultBitmap.getPixel(2, b.getHeight() * 3 / 20));
        // Row 2 is in the first band, which must keep the applied picture's pixel.
        assertEquals(b.getPixel(2, 2), again.resultBitmap.getPixel(2, 2));
        assertFalse(again.resultBitmap.sameAs(noise));
        again.glitchList.getChildAt(0).performClick();
        click(again, R.id.toolApply);
        // no glitch: the picture as it was
        assertEquals(Color.MAGENTA, picture(editor).getPixel(seam - 3, b.getHeight() / 2));
        // The opened picture, the applied RGB glitch and this no-glitch apply.
        assertEquals(3, editor.history.size());
    }

    @Test
    public void filterRendersTheChosenPresetAtItsIntensity() throws Exception {
        // the presets, as the gallery builds them from Filters.json
        List<PointF> diagonal = Arrays.asList(new PointF(0, 0), new PointF(1, 1));
        List<PointF> inverted = Arrays.asList(new PointF(0, 1), new PointF(1, 0));
        // Replaced before the editor opens so the filter strip lists exactly these two presets.
        // Each takes four curves; the first is all diagonal, and the second inverts its first
        // curve.
        FilterPresets.presets = new ArrayList<>(Arrays.asList(new FilterPreset(Arrays.asList(diagonal, diagonal, diagonal, diagonal)),
                new FilterPreset(Arrays.asList(inverted, diagonal, diagonal, diagonal))));
        EditActivity editor = openEditor(AppConfig.MODE_FILTER, 400, 300);
        Fragment filter = tool(editor);
        assertTrue(filter instanceof FilterFragment);
        RecyclerView strip = filter.getView().findViewById(R.id.rvFilter);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Child 1 is the second preset, the one with an inverted curve.
        strip.getChildAt(1).performClick();
        AppRun.idle(100);
        SeekBar intensity = filter.getView().findViewById(R.id.sbFilter);
        // A newly chosen preset starts at full intensity.
        assertEquals(100, intensity.getProgress());
        intensity.setProgress(40);
        // Progress 40 of 100 is stored on the preset itself as 0.4.
        assertEquals(0.4f, FilterPresets.presets.get(1).getIntensity(), 0.001f);
        int w = picture(editor).getWidth();
        click(filter, R.id.toolApply);
        // the GPU stand-in renders the picture unchanged
        assertEquals(w, picture(editor).getWidth());
        // One apply on the opened picture gives two entries.
        assertEquals(2, editor.history.size());

        filter = fromStrip(editor, R.id.llFilter);
        assertTrue(filter instanceof FilterFragment);
        click(filter, R.id.toolCancel);
        assertNull(tool(editor));
        // Cancel closes the filter tool and adds no history entry.
        assertEquals(2, editor.history.size());
    }
}
