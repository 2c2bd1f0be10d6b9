package obvavia.naturephotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import android.graphics.PointF;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The editor's tools of part 1, each opened from the strip and from its launch mode. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    static final int RED = Color.RED, BLUE = Color.BLUE;

    /** The editor on a photo (left half red, right half blue), its launch-mode tool open. */
    static EditActivity openEditor(String mode, int width, int height) throws Exception {
        EditActivity editor = EditActivityTest.openEditor(mode, width, height);
        AppRun.idle(300);
        return editor;
    }

    static Fragment tool(EditActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /** Taps the tool's button in the editor's strip and returns the tool that opens. */
    static Fragment fromStrip(EditActivity editor, int button) {
        AppRun.idle(1500);
        editor.findViewById(button).performClick();
        AppRun.idle(300);
        return tool(editor);
    }

    static void click(Fragment tool, int id) {
        tool.getView().findViewById(id).performClick();
        AppRun.idle(100);
    }

    static Bitmap picture(EditActivity editor) {
        return EditActivity.getCurrentBitmap(editor);
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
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
        for (int[] size : new int[][]{{400, 300}, {300, 400}}) {
            EditActivity editor = openEditor(AppConfig.MODE_CROP, size[0], size[1]);
            int w = picture(editor).getWidth(), h = picture(editor).getHeight();
            Fragment crop = tool(editor);
            assertTrue(crop instanceof CropFragment);
            click(crop, R.id.llRatio1_1);
            click(crop, R.id.toolApply);
            assertNull(tool(editor));
            assertEquals(picture(editor).getWidth(), picture(editor).getHeight());
            assertEquals(Math.min(w, h), picture(editor).getWidth());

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
            assertEquals(Math.round(h * 9f / 16f), picture(editor).getHeight(), 1);

            // free: dragging the top-left corner halfway in keeps the rest
            crop = fromStrip(editor, R.id.llCrop);
            w = picture(editor).getWidth();
            h = picture(editor).getHeight();
            View frame = crop.getView().findViewById(R.id.cropImageViewCrop);
            float scale = Math.min(frame.getWidth() / (float) w, frame.getHeight() / (float) h);
            float left = (frame.getWidth() - w * scale) / 2f, top = (frame.getHeight() - h * scale) / 2f;
            drag(frame, left, top, left + w * scale / 2f, top + h * scale / 2f);
            click(crop, R.id.toolApply);
            assertEquals(w / 2f, picture(editor).getWidth(), 2);
            assertEquals(h / 2f, picture(editor).getHeight(), 2);

            // cancel leaves the picture
            crop = fromStrip(editor, R.id.llCrop);
            w = picture(editor).getWidth();
            h = picture(editor).getHeight();
            click(crop, R.id.llRatio1_1);
            click(crop, R.id.toolCancel);
            assertNull(tool(editor));
            assertEquals(w, picture(editor).getWidth());
            assertEquals(h, picture(editor).getHeight());
        }
    }
}
