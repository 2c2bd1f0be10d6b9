package obvavia.naturephotoeditor.activity;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AppConfig;
import unnamed.FilterPreset;
import unnamed.FilterPresets;
import unnamed.ToolType;

import static obvavia.naturephotoeditor.activity.EditViewActivityTest.click;
import static obvavia.naturephotoeditor.activity.EditViewActivityTest.tool;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EditViewActivity's tools, each opened from the strip of the editor that the launcher's route opens. */
@RunWith(RobolectricTestRunner.class)
public class EditViewToolsTest {
    /**
     * From the launcher through the glitch route to EditViewActivity on this picture, the gallery's
     * newest photo; the glitch tool that the route opens is cancelled.
     */
    static EditViewActivity open(Bitmap picture) throws Exception {
        GalleryTest device = new GalleryTest();
        device.setUp();
        device.photo("Camera", "picture.png", picture, 9);
        shadowOf((Application) device.context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        EditViewActivity editor = EditViewRouteTest.glitch();
        click(editor, R.id.ivCancel);
        assertSame(AppConfig.MODE_MAIN, editor.currentTool);
        return editor;
    }

    /** A picture of 120 x 90, the left half red, the right half in this colour (transparent or blue). */
    static Bitmap halves(int right) {
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(right);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC));
        new Canvas(picture).drawRect(60, 0, 120, 90, paint);
        return picture;
    }

    /** A blue subject on a red ground of 120 x 90, which the cut separates. */
    static Bitmap subject() {
        Bitmap picture = halves(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(picture).drawRect(40, 30, 80, 60, blue);
        return picture;
    }

    /** Cancels the open tool, through the discard dialog when it asks: the picture stays as it was. */
    static void cancel(EditViewActivity editor, Bitmap before) throws Exception {
        click(editor, R.id.ivCancel);
        if (editor.backDialog != null && editor.backDialog.isShowing()) {
            editor.backDialog.findViewById(R.id.discard).performClick();
            AppRun.idle(500);
        }
        EditViewActivityTest.waitFor(() -> editor.currentTool == AppConfig.MODE_MAIN);
        assertTrue(before.sameAs(editor.currentBitmap));
        assertSame(editor.currentBitmap, EditViewActivityTest.shown(editor));
    }

    @Test
    public void backgroundPutsTheChosenColourBehindThePicture() throws Exception {
        EditViewActivity editor = open(halves(Color.TRANSPARENT));
        int colour = Color.parseColor(editor.fontNames[1]);
        for (boolean keep : new boolean[]{true, false}) {
            tool(editor, ToolType.BACKGROUND);
            Bitmap before = editor.currentBitmap;
            assertSame(AppConfig.TAG_BACKGROUND, editor.currentTool);
            click(editor, R.id.llColor);
            assertEquals(View.VISIBLE, editor.findViewById(R.id.llColorlayout).getVisibility());
            assertEquals(View.GONE, editor.findViewById(R.id.llGallerylayout).getVisibility());
            EditViewActivityTest.item(editor.findViewById(R.id.rvColorSelect), 1);
            if (!keep) {
                cancel(editor, before);
                break;
            }
            // the picture in the frame, the colour where it is transparent and round it
            Bitmap result = EditViewActivityTest.apply(editor);
            assertEquals(Color.RED, result.getPixel(10, 10));
            assertEquals(colour, result.getPixel(result.getWidth() * 3 / 4, 10));
            assertEquals(colour, result.getPixel(10, result.getHeight() - 10));
        }
    }

    @Test
    public void eraserErasesWhereTheFingerGoes() throws Exception {
        EditViewActivity editor = open(halves(Color.BLUE));
        for (boolean keep : new boolean[]{true, false}) {
            Bitmap before = editor.currentBitmap;
            tool(editor, ToolType.ERASER);
            assertSame(AppConfig.TOOL_ERASE, editor.currentTool);
            click(editor, R.id.lyt_eraser);
            float[] a = EditToolsTest.onView(editor.drawView.matrix, 20, 20), b = EditToolsTest.onView(editor.drawView.matrix, 100, 20);
            EditViewActivityTest.stroke(editor.drawView, a[0], a[1], b[0], b[1]);
            if (!keep) {
                cancel(editor, before);
                assertEquals(View.GONE, editor.drawView.getVisibility());
                break;
            }
            Bitmap result = EditViewActivityTest.apply(editor);
            assertEquals(0, Color.alpha(result.getPixel(60, 20)));
            assertEquals(Color.RED, result.getPixel(60, 100));
            assertEquals(Color.BLUE, result.getPixel(300, 20));
        }
    }

    @Test
    public void neonPutsTheSpiralRoundTheCutAndApplyKeepsIt() throws Exception {
        EditViewActivity editor = open(halves(Color.BLUE));
        for (boolean keep : new boolean[]{true, false}) {
            Bitmap before = editor.currentBitmap;
            tool(editor, ToolType.NEON);
            assertSame(AppConfig.TOOL_NEON, editor.currentTool);
            // the tool's help, shown the first time
            click(editor, R.id.neonInfoClose);
            // the cut's view holds the picture, at its size, where the finger draws the outline
            unnamed.DrawPathView cut = EditViewActivity.getController(editor);
            assertSame(editor.blurPanel, cut.getParent());
            assertTrue(before.sameAs(cut.bitmap));
            int w = before.getWidth(), h = before.getHeight();
            assertEquals(w, cut.getWidth());
            // round the red half's middle
            float[] outline = {0.02f * w, 0.02f * h, 0.45f * w, 0.02f * h, 0.45f * w, 0.98f * h, 0.02f * w, 0.98f * h, 0.02f * w, 0.03f * h};
            long t = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i < outline.length; i += 2) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == outline.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                cut.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, outline[i], outline[i + 1], 0));
            }
            click(editor, R.id.ivRight);
            // the spirals that come with the app, "none" first
            RecyclerView spirals = editor.findViewById(R.id.recycler_main_menu);
            EditViewActivityTest.waitFor(() -> spirals.isShown() && spirals.getChildCount() == 2);
            EditViewActivityTest.item(spirals, 1);
            assertSame(AppConfig.TOOL_NEON, editor.currentTool);
            if (!keep) {
                cancel(editor, before);
                assertEquals(0, editor.blurPanel.getChildCount());
                break;
            }
            // the back spiral (a magenta disc) behind the cut, the front one (a cyan bar) over it
            Bitmap result = EditViewActivityTest.apply(editor);
            assertEquals(w, result.getWidth());
            int[][] seen = {{Color.MAGENTA, result.getPixel((int) (0.6f * w), h / 4)}, {Color.RED, result.getPixel((int) (0.3f * w), (int) (0.32f * h))},
                    {Color.CYAN, result.getPixel((int) (0.75f * w), h / 2)}, {Color.BLUE, result.getPixel((int) (0.95f * w), h / 20)}};
            for (int[] pair : seen) {
                assertTrue(Math.abs(Color.red(pair[0]) - Color.red(pair[1])) + Math.abs(Color.green(pair[0]) - Color.green(pair[1]))
                        + Math.abs(Color.blue(pair[0]) - Color.blue(pair[1])) < 40);
            }
            assertEquals(0, editor.blurPanel.getChildCount());
        }
    }

    @Test
    public void stickersThatComeWithTheAppGoOnThePicture() throws Exception {
        // a tall picture, which the tool's smaller canvas shows smaller
        EditViewActivity editor = open(Bitmap.createScaledBitmap(halves(Color.BLUE), 90, 135, false));
        Bitmap sticker = android.graphics.BitmapFactory.decodeStream(editor.getAssets().open("stickers/sticker_1.png"));
        int colour = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        for (boolean keep : new boolean[]{true, false}) {
            Bitmap before = editor.currentBitmap;
            tool(editor, ToolType.STICKER);
            Bitmap opened = editor.currentBitmap;
            assertSame(AppConfig.STICKER, editor.currentTool);
            RecyclerView list = editor.findViewById(R.id.rvSticker);
            assertEquals(3, list.getAdapter().getItemCount());
            EditViewActivityTest.item(list, 0);
            if (!keep) {
                cancel(editor, opened);
                for (int i = 0; i < editor.canvasLayout.getChildCount(); i++) {
                    assertFalse(editor.canvasLayout.getChildAt(i) instanceof unnamed.StickerView);
                }
                break;
            }
            // in the middle of the picture, which keeps its size and its own colours to its corners
            Bitmap result = EditViewActivityTest.apply(editor);
            assertEquals(colour, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
            assertEquals(before.getWidth(), result.getWidth());
            assertEquals(before.getHeight(), result.getHeight());
            assertEquals(Color.RED, result.getPixel(0, 0));
            assertEquals(Color.BLUE, result.getPixel(result.getWidth() - 1, result.getHeight() - 1));
        }
    }

    @Test
    public void effectRendersTheTappedEffect() throws Exception {
        EditViewActivity editor = open(halves(Color.BLUE));
        for (boolean keep : new boolean[]{true, false}) {
            Bitmap before = editor.currentBitmap;
            tool(editor, ToolType.EFFECT);
            assertSame(AppConfig.TOOL_EFFECT, editor.currentTool);
            // FX4, the sixth, then FX1, the third: hues turned five, then two, 32nds of the wheel
            for (int fx : new int[]{5, 2}) {
                editor.gpuImage = null;
                EditViewActivityTest.item(editor.findViewById(R.id.rvFx), fx);
                // the render's preview is posted before the task's card goes
                EditViewActivityTest.waitFor(() -> editor.gpuImage != null && EditViewActivity.getCardView(editor).getVisibility() == View.GONE);
                GPUImageFilterGroup group = ReflectionHelpers.getField(editor.gpuImage, "filter");
                GPUImageHueFilter hue = (GPUImageHueFilter) group.getFilters().get(0);
                assertEquals(fx * 360f / 32, ReflectionHelpers.<Float>getField(hue, "hue"), 0.001f);
                rowsShown(editor);
            }
            // Pop Art's PP3: the shadows in the dark colour of the fourth of 33 hues; Artistic's AS3: a sketch
            for (boolean popArt : new boolean[]{true, false}) {
                editor.gpuImage = null;
                EditViewActivityTest.item(editor.findViewById(popArt ? R.id.rvPopArt : R.id.rvArtistic), popArt ? 3 : 2);
                EditViewActivityTest.waitFor(() -> editor.gpuImage != null);
                Object built = ReflectionHelpers.<GPUImageFilterGroup>getField(editor.gpuImage, "filter").getFilters().get(0);
                int dark = Color.HSVToColor(new float[]{3 * 360f / 33, 1f, 0.35f});
                if (popArt) {
                    assertArrayEquals(new float[]{Color.red(dark) / 255f, Color.green(dark) / 255f, Color.blue(dark) / 255f},
                            ReflectionHelpers.getField(built, "firstColor"), 0.001f);
                } else {
                    assertTrue(built instanceof GPUImageSketchFilter);
                }
                rowsShown(editor);
            }
            if (!keep) {
                cancel(editor, before);
                break;
            }
            // the GPU stand-in renders the picture unchanged
            assertTrue(before.sameAs(EditViewActivityTest.apply(editor)));
        }
    }

    @Test
    public void filterOpenedBeforeTheGalleryBuiltItsPresetsWaitsForThem() throws Exception {
        EditViewActivity editor = open(halves(Color.BLUE));
        ArrayList<FilterPreset> built = FilterPresets.presets;
        for (boolean keep : new boolean[]{true, false}) {
            Bitmap before = editor.currentBitmap;
            FilterPresets.presets = null;
            tool(editor, ToolType.FILTER);
            assertSame(AppConfig.MODE_FILTER, editor.currentTool);
            RecyclerView strip = editor.findViewById(R.id.rvFilter);
            assertNull(strip.getAdapter());
            FilterPresets.presets = built;
            EditViewActivityTest.waitFor(() -> strip.getAdapter() != null);
            assertEquals(built.size(), strip.getAdapter().getItemCount());
            EditViewActivityTest.item(strip, 1);
            if (!keep) {
                cancel(editor, before);
                break;
            }
            // the GPU stand-in renders the picture unchanged
            assertTrue(before.sameAs(EditViewActivityTest.apply(editor)));
        }
    }

    @Test
    public void textGoesOnThePictureAtTheSizeThatTheToolFitsItTo() throws Exception {
        EditViewActivity editor = open(halves(Color.BLUE));
        for (boolean keep : new boolean[]{true, false}) {
            tool(editor, ToolType.TEXT);
            // the tool fits the picture to the photo view
            Bitmap before = editor.currentBitmap;
            assertEquals(editor.imageTouchView.getWidth(), before.getWidth());
            ((android.widget.EditText) editor.findViewById(R.id.edTextText)).setText("Hello");
            click(editor, R.id.ivTextRight);
            if (!keep) {
                cancel(editor, before);
                break;
            }
            Bitmap result = EditViewActivityTest.apply(editor);
            assertEquals(before.getWidth(), result.getWidth());
            assertEquals(before.getHeight(), result.getHeight());
            // the text's colour (#FB6F63) among the red and blue
            int text = 0;
            for (int x = 0; x < result.getWidth(); x++) {
                for (int y = 0; y < result.getHeight(); y++) {
                    text += Color.green(result.getPixel(x, y)) > 60 ? 1 : 0;
                }
            }
            assertTrue(text > 20);
        }
    }

    @Test
    public void textOpenedAgainShowsItsColour() throws Exception {
        EditViewActivity editor = open(halves(Color.BLUE));
        tool(editor, ToolType.TEXT);
        android.widget.EditText input = editor.findViewById(R.id.edTextText);
        input.setText("Hello");
        // the tab bar's tick shows the options, where the colour tab shows the colours
        click(editor, R.id.textDone);
        click(editor, R.id.llFontColorText);
        EditViewActivityTest.item(editor.findViewById(R.id.textColor), 1);
        int colour = Color.parseColor(editor.fontNames[1]);
        click(editor, R.id.ivTextRight);
        // a new text starts in the tool's own colour
        click(editor, R.id.llTextText);
        assertTrue(colour != input.getCurrentTextColor());
        // the first text tapped, then its edit handle: it opens in its colour
        drawn(editor.canvasLayout);
        android.graphics.RectF box = ((unnamed.StickerView) editor.canvasLayout.findViewWithTag("text")).getContentRect();
        int[] at = new int[2];
        editor.canvasLayout.getLocationInWindow(at);
        for (float[] p : new float[][]{{box.centerX(), box.centerY()}, {box.left, box.bottom}}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + p[0], at[1] + p[1], 0));
            }
            AppRun.idle(100);
        }
        assertEquals("Hello", input.getText().toString());
        assertEquals(colour, input.getCurrentTextColor());
    }

    // cancels and crop
    @Test
    public void cropToSixteenByNineAndCutoutCancelAfterTheCut() throws Exception {
        EditViewActivity editor = open(subject());
        for (boolean keep : new boolean[]{true, false}) {
            Bitmap before = editor.currentBitmap;
            tool(editor, ToolType.CROP);
            click(editor, R.id.llRatio16_9);
            if (!keep) {
                cancel(editor, before);
                break;
            }
            Bitmap result = EditViewActivityTest.apply(editor);
            assertEquals(16f / 9f, (float) result.getWidth() / result.getHeight(), 0.02f);
        }
        // the cut made, then cancelled: the picture from before the cut, the cut's view gone
        Bitmap before = editor.currentBitmap;
        tool(editor, ToolType.CUTOUT);
        // the tool's help, shown the first time
        click(editor, R.id.cutoutInfoClose);
        click(editor, R.id.rl_ai);
        EditViewActivityTest.waitFor(() -> editor.drawView != null && editor.drawView.isShown());
        assertFalse(before.sameAs(editor.currentBitmap));
        cancel(editor, before);
        assertFalse(editor.drawView.isShown());
    }

    @Test
    public void splashBlurAndMagicBrushCancelCloseOnlyTheTool() throws Exception {
        EditViewActivity editor = open(halves(Color.BLUE));
        ToolType[] tools = {ToolType.SPLASH, ToolType.BLUR, ToolType.BRUSH};
        String[] opened = {AppConfig.TOOL_SPLASH, AppConfig.TAG_BLUR, AppConfig.TOOL_BRUSH};
        for (int i = 0; i < tools.length; i++) {
            Bitmap before = editor.currentBitmap;
            tool(editor, tools[i]);
            assertSame(opened[i], editor.currentTool);
            cancel(editor, before);
            assertFalse(editor.isFinishing());
            assertFalse(editor.splashView.isShown());
        }
    }

    // sticker and effect rows
    /** The effect tool's six rows are all on screen, the last ones a scroll away. */
    static void rowsShown(EditViewActivity editor) {
        for (int row : new int[]{R.id.rvFx, R.id.rvBlurFx, R.id.rvPopArt, R.id.rvArtistic, R.id.rvPaper, R.id.rvDistort}) {
            View view = editor.findViewById(row);
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            AppRun.idle(100);
            assertTrue(view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()));
        }
    }

    // each tool's controls, tapped once on the editor from the launcher
    @Test
    public void toolControlsDoTheirWork() throws Exception {
        EditViewActivity editor = open(subject());
        Bitmap before = editor.currentBitmap;
        // Magic Brush: each tab shows its own control
        tool(editor, ToolType.BRUSH);
        int[][] tabs = {{R.id.llMagic, R.id.rvMagicBushBrush}, {R.id.llNeon, R.id.rvColorBush}, {R.id.llEraser, R.id.eraseSizeBrush}};
        for (int[] tab : tabs) {
            click(editor, tab[0]);
            assertTrue(editor.findViewById(tab[1]).isShown());
        }
        cancel(editor, before);
        // RGB Curve: a point moved, then reset after the question
        tool(editor, ToolType.RGB);
        View curve = editor.toneCurveView;
        EditViewActivityTest.stroke(curve, curve.getWidth() / 2f, curve.getHeight() / 2f, curve.getWidth() / 2f, curve.getHeight() / 5f);
        assertTrue(editor.toneCurveView.isCurveEdited(3));
        click(editor, R.id.ivReset);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertFalse(editor.toneCurveView.isCurveEdited(3));
        cancel(editor, before);
        // Mosaic: a pattern paints where the finger goes, and the eraser gives the picture back there
        tool(editor, ToolType.MOSAIC);
        View mosaic = editor.mosaicView;
        EditViewActivityTest.item(editor.findViewById(R.id.rvMosaic), 3);
        EditViewActivityTest.stroke(mosaic, 10, 20, mosaic.getWidth() / 3f, 20);
        int x = mosaic.getWidth() / 6;
        assertTrue(Color.RED != drawn(mosaic).getPixel(x, 20));
        click(editor, R.id.rvErase);
        EditViewActivityTest.stroke(mosaic, 10, 20, mosaic.getWidth() / 3f, 20);
        assertEquals(Color.RED, drawn(mosaic).getPixel(x, 20));
        cancel(editor, before);
        // Neon: the hint shows again from its button
        tool(editor, ToolType.NEON);
        click(editor, R.id.neonInfoClose);
        click(editor, R.id.ivInfo);
        assertTrue(editor.findViewById(R.id.neonInfoView).isShown());
        click(editor, R.id.neonInfoClose);
        cancel(editor, before);
        // Erase: the hint from its button, and each swatch behind the picture
        tool(editor, ToolType.ERASER);
        click(editor, R.id.infoCutoutClose);
        click(editor, R.id.ivInfo);
        assertTrue(editor.findViewById(R.id.rlCloseView).isShown());
        click(editor, R.id.infoCutoutClose);
        int[][] swatches = {{R.id.trans_button, R.drawable.check3}, {R.id.tans_gray_button, R.drawable.check4},
                {R.id.white_button, R.drawable.whitebg}, {R.id.gray_button, R.drawable.ic_graybg}, {R.id.black_button, R.drawable.ic_blackbg}};
        for (int[] swatch : swatches) {
            click(editor, swatch[0]);
            Bitmap backdrop = ((android.graphics.drawable.BitmapDrawable) editor.backgroundPreview.getDrawable()).getBitmap();
            assertEquals(android.graphics.BitmapFactory.decodeResource(editor.getResources(), swatch[1]).getPixel(0, 0), backdrop.getPixel(0, 0));
        }
        cancel(editor, before);
        // Text: the keyboard tab, after the style tab, opens the text entry
        tool(editor, ToolType.TEXT);
        Bitmap fitted = editor.currentBitmap;
        click(editor, R.id.llFontstyText);
        click(editor, R.id.llFontAddText);
        assertTrue(editor.findViewById(R.id.edTextText).isShown());
        assertFalse(editor.findViewById(R.id.lytForText).isShown());
        cancel(editor, fitted);
        // Fit: a background swatch goes behind; the border's size slider and colours change the border
        tool(editor, ToolType.FIT);
        click(editor, R.id.llBackgroundFit);
        EditViewActivityTest.item(editor.findViewById(R.id.recycler_background), 2);
        assertEquals(Color.BLACK, ((android.graphics.drawable.ColorDrawable) editor.canvasFrame.getBackground()).getColor());
        click(editor, R.id.llBorder);
        android.widget.SeekBar size = editor.findViewById(R.id.paddingInsta);
        RecyclerView colours = editor.findViewById(R.id.rv_colors);
        assertTrue(size.isShown() && colours.isShown());
        EditViewActivityTest.slide(size, 0.5f);
        assertTrue(size.getProgress() > 0);
        assertEquals(size.getProgress(), editor.sourceImage.getPaddingLeft());
        EditViewActivityTest.item(colours, 1);
        String colour = unnamed.ColorListAdapter.palette(editor, true)[1];
        assertEquals(Color.parseColor(colour), ((android.graphics.drawable.ColorDrawable) editor.sourceImage.getBackground()).getColor());
        cancel(editor, before);
        // Background: the folder name opens the device's folders (Screenshots, Camera); the first shows its one photo
        tool(editor, ToolType.BACKGROUND);
        RecyclerView photos = editor.findViewById(R.id.rvSelectBottom), folders = editor.findViewById(R.id.rvGallery);
        assertEquals(4, photos.getAdapter().getItemCount());
        click(editor, R.id.tvGalleryFoldername);
        assertTrue(folders.isShown() && !photos.isShown());
        EditViewActivityTest.item(folders, 0);
        assertTrue(photos.isShown() && !folders.isShown());
        assertEquals(1, photos.getAdapter().getItemCount());
        assertEquals("Screenshots", ((android.widget.TextView) editor.findViewById(R.id.tvGalleryFoldername)).getText().toString());
        cancel(editor, before);
        // Splash: the shape list shows, and a shape other than the first is the splash's
        tool(editor, ToolType.SPLASH);
        RecyclerView shapes = editor.findViewById(R.id.rvSplashView);
        assertTrue(shapes.isShown());
        EditViewActivityTest.item(shapes, 1);
        assertTrue(android.graphics.BitmapFactory.decodeResource(editor.getResources(), unnamed.SplashFragment.SHAPES[1]).sameAs(editor.splashView.shape));
        cancel(editor, before);
        // Effect, Distort item 2: its pixelate slider shows; at 0 the picture, above 0 the picture in cells of the slider's own size
        tool(editor, ToolType.EFFECT);
        EditViewActivityTest.item(editor.findViewById(R.id.rvDistort), 2);
        EditViewActivityTest.waitFor(() -> EditViewActivity.getCardView(editor).getVisibility() == View.GONE);
        android.widget.SeekBar pixelate = editor.findViewById(R.id.sbPixelateLevel);
        assertTrue(pixelate.isShown());
        EditViewActivityTest.slide(editor.findViewById(R.id.sbPixelateSize), 1f);
        EditViewActivityTest.slide(pixelate, 0f);
        assertSame(editor.currentBitmap, previewShown(editor));
        EditViewActivityTest.slide(pixelate, 0.5f);
        Bitmap preview = previewShown(editor);
        int middle = preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
        assertTrue(middle != Color.BLUE && middle != Color.RED);
        EditViewActivityTest.slide(pixelate, 0.25f);
        assertFalse(preview.sameAs(previewShown(editor)));
        // Distort item 0: its rotate slider's sketch follows the slider
        EditViewActivityTest.item(editor.findViewById(R.id.rvDistort), 0);
        EditViewActivityTest.waitFor(() -> EditViewActivity.getCardView(editor).getVisibility() == View.GONE);
        android.widget.SeekBar rotate = editor.findViewById(R.id.sbSketchRotate);
        EditViewActivityTest.slide(rotate, 0.1f);
        Bitmap fine = previewShown(editor);
        EditViewActivityTest.slide(rotate, 0.9f);
        assertFalse(fine.sameAs(previewShown(editor)));
        cancel(editor, before);
        // Cutout: the AI button shows and cuts; the tick goes on to Background
        tool(editor, ToolType.CUTOUT);
        click(editor, R.id.cutoutInfoClose);
        assertTrue(editor.findViewById(R.id.rl_ai).isShown());
        click(editor, R.id.rl_ai);
        EditViewActivityTest.waitFor(() -> editor.drawView.isShown() && !before.sameAs(editor.currentBitmap));
        click(editor, R.id.ivRight);
        EditViewActivityTest.waitFor(() -> editor.currentTool == AppConfig.TAG_BACKGROUND);
    }

    /** The picture that the effect tool's preview shows. */
    static Bitmap previewShown(EditViewActivity editor) {
        return ((android.graphics.drawable.BitmapDrawable) editor.cropIcon.getDrawable()).getBitmap();
    }

    /** What the view draws. */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
