package obvavia.naturephotoeditor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapSizeUtils;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.MirrorMode;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;

/**
 * Editing screen. The CropView below reads its bitmaps, matrices, scale and aspect values straight
 * from these fields, so changing them affects the mirror drawing.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    public ArrayList<Bitmap> historyBitmaps;
    public String fileName;
    public String filePath;
    public String outputPath;
    public LinearLayout bottomLayout2;
    public RecyclerView.h[] adapters;
    public Uri imageUri;
    public ImageViewTouch imageTouchView;
    public ImageView backButtonImage;
    public ImageView colorIcon2;
    public ImageButton backToolButton;
    public ImageView saveButton;
    public RelativeLayout adjustPanel2;
    public ImageView cancelButton;
    public ImageView applyButton2;
    public RelativeLayout adjustLayout;
    public RecyclerView toolRecycler;
    public RelativeLayout adjustLayout2;
    public Bitmap croppedBitmap;
    public TextView titleText2;
    public int displayHeight;
    public LinearLayout bottomBarLayout2;
    public int displayWidth;
    public RelativeLayout canvasLayout;
    public FrameLayout canvasFrame;
    public String imagePath;
    public ImageView compareImageView;
    public ImageView previewImageView;
    public ImageView backgroundImage;
    public RelativeLayout mainLayout2;
    public HorizontalScrollView mainScroll;
    public Bitmap currentBitmap;
    public Bitmap baseBitmap;
    public RecyclerView backgroundRecycler;
    public Bitmap editedBitmap2;
    public CardView progressCard;
    public RelativeLayout layoutContainer;
    public boolean active;
    public ImageView ratio3x4Icon;
    public boolean isActive = true;
    public boolean busy = false;
    public boolean hasEdits2 = false;
    public int historyIndex = -1;
    public float imageAspectRatio;
    public float scaleFactor;
    public Matrix imageMatrix2;
    public Matrix mirrorYMatrix;
    public Matrix transformMatrix;
    public Matrix imageMatrix;
    public int lastTouchIndex;

    /**
     * Draws the photo mirrored into two or four parts; dragging moves the mirrored source area.
     */
    public class CropView extends View {
        public int lastPointer;
        public int horizontalMode;
        public RectF boundsRect;
        public RectF extraRect;
        public RectF fullRect;
        public RectF frameRect;
        public RectF innerRect;
        public RectF outerRect;
        public RectF previewRect;
        public RectF maskRect;
        public Bitmap mFrameBitmap;
        public boolean flipX;
        public boolean flipY;
        public MirrorMode fullMode;
        public MirrorMode rightMode;
        public Bitmap mOverlayBitmap;
        public MirrorMode bottomLeftHandle;
        public MirrorMode horizontalModeB;
        public MirrorMode gripHandle;
        public RectF cropRect;
        public MirrorMode rotatedHalfMode;
        public RectF leftRect;
        public MirrorMode bottomHandle;
        public RectF bottomLeftRect;
        public MirrorMode bottomMirrorMode;
        public RectF rightRect;
        public MirrorMode leftMirrorMode;
        public MirrorMode horizontalModeA;
        public MirrorMode bottomRightHandle;
        public MirrorMode fitCenterMode;
        public MirrorMode reversedStripMode;
        public MirrorMode edgeHandle;
        public MirrorMode quadTopMode;
        public MirrorMode quadMidBottomMode;
        public MirrorMode centerHandle;
        public MirrorMode quadLeftMode;
        public MirrorMode dragHandle;
        public MirrorMode cornerHandle;
        public float startAngle;
        public float startScale;
        public RectF fitRect;
        public RectF fitRectVertical;
        public RectF rightRect2;
        public RectF fitRectAlt;
        public RectF bottomRect;
        public RectF clipRect;
        public RectF bottomRightRect;
        public int sideTouchMode;
        public int mode = 0;
        public boolean dragging = false;
        public int backgroundColorRes = obvavia.naturephotoeditor.R.color.imgview_bg;
        public Matrix baseMatrix = new Matrix();
        public Matrix mirrorMatrixY = new Matrix();
        public Matrix inverseMatrix = new Matrix();
        public final Matrix baseMatrix2 = new Matrix();
        public Paint paint = new Paint();
        public MirrorMode[] handles = new MirrorMode[20];
        /**
         * Read once when CropView is constructed, so currentBitmap must already be set by then.
         * All source rects are cropped and clamped against these two sizes, not against whichever
         * bitmap is drawn later.
         */
        public int bitmapWidth = EditViewActivity.this.currentBitmap.getWidth();
        public int bitmapHeight = EditViewActivity.this.currentBitmap.getHeight();

        public CropView(Context context) {
            super(context);
        }

        /**
         * The index must be 0..19. getCurrentMirrorMode, onDraw and clampOffset all use it on
         * handles without a range check.
         */
        public void setCurrentMode(int index) {
            mode = index;
        }

        /**
         * Must run after the three computeRects methods. Each MirrorMode is given the rect objects
         * and touch modes that exist at this moment, and every layout replaces those rects with
         * new objects.
         */
        public final void initModes() {
            RectF rectf = fitRectAlt;
            RectF rectf2 = cropRect;
            RectF rectf3 = bottomRightRect;
            Matrix matrix = EditViewActivity.this.imageMatrix2;
            this.fullMode = new MirrorMode(4, rectf, rectf2, rectf2, rectf3, rectf3, matrix, baseMatrix2, matrix, horizontalMode, fullRect);
            RectF rectf4 = fitRectAlt;
            RectF rectf5 = cropRect;
            RectF rectf6 = frameRect;
            Matrix matrix2 = EditViewActivity.this.imageMatrix2;
            this.fitCenterMode = new MirrorMode(4, rectf4, rectf5, rectf6, rectf5, rectf6, matrix2, matrix2, baseMatrix2, horizontalMode, fullRect);
            RectF rectf7 = fitRectAlt;
            RectF rectf8 = bottomRightRect;
            RectF rectf9 = rightRect;
            Matrix matrix3 = EditViewActivity.this.imageMatrix2;
            this.edgeHandle = new MirrorMode(4, rectf7, rectf8, rectf9, rectf8, rectf9, matrix3, matrix3, baseMatrix2, horizontalMode, fullRect);
            this.dragHandle = new MirrorMode(4, fitRectAlt, cropRect, cropRect, cropRect, cropRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.mirrorYMatrix, EditViewActivity.this.transformMatrix, horizontalMode, fullRect);
            // In the right column the touch mode is 4 when the source has horizontal slack, which
            // makes clampOffset invert dx. With vertical slack it is 0.
            this.cornerHandle = new MirrorMode(4, fitRectAlt, rightRect, rightRect, rightRect, rightRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.mirrorYMatrix, EditViewActivity.this.transformMatrix, horizontalMode == 0 ? 0 : 4, fullRect);
            // In the bottom row the mode is 1 (plain horizontal) with horizontal slack, otherwise
            // 3, which inverts dy.
            this.rightMode = new MirrorMode(4, fitRectAlt, bottomRightRect, bottomRightRect, bottomRightRect, bottomRightRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.mirrorYMatrix, EditViewActivity.this.transformMatrix, horizontalMode == 1 ? 1 : 3, fullRect);
            // In the diagonal cell the drag is inverted along whichever axis can move: 3 for
            // vertical slack, 4 for horizontal.
            this.bottomLeftHandle = new MirrorMode(4, fitRectAlt, frameRect, frameRect, frameRect, frameRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.mirrorYMatrix, EditViewActivity.this.transformMatrix, horizontalMode == 0 ? 3 : 4, fullRect);
            this.quadTopMode = new MirrorMode(2, fitRect, leftRect, leftRect, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            // computeRectsWide sets sideTouchMode only to 1 or 5. The right half therefore gets 5
            // (vertical, not flip-inverted) or 4 (horizontal, dx inverted).
            this.quadMidBottomMode = new MirrorMode(2, fitRect, rightRect2, rightRect2, EditViewActivity.this.imageMatrix2, sideTouchMode == 0 ? 0 : sideTouchMode == 5 ? 5 : 4, boundsRect);
            this.centerHandle = new MirrorMode(2, fitRectVertical, bottomLeftRect, bottomLeftRect, EditViewActivity.this.mirrorYMatrix, lastPointer, extraRect);
            // computeRectsFit sets lastPointer only to 0 or 6. The bottom half therefore gets 6
            // (horizontal, not flip-inverted) or 3 (vertical, dy inverted).
            this.quadLeftMode = new MirrorMode(2, fitRectVertical, bottomRect, bottomRect, EditViewActivity.this.mirrorYMatrix, lastPointer == 1 ? 1 : lastPointer == 6 ? 6 : 3, extraRect);
            this.horizontalModeB = new MirrorMode(2, fitRect, leftRect, rightRect2, EditViewActivity.this.imageMatrix, sideTouchMode, boundsRect);
            this.gripHandle = new MirrorMode(2, fitRectVertical, bottomLeftRect, bottomRect, EditViewActivity.this.imageMatrix, lastPointer, extraRect);
            this.rotatedHalfMode = new MirrorMode(2, fitRect, leftRect, leftRect, EditViewActivity.this.transformMatrix, sideTouchMode, boundsRect);
            this.bottomHandle = new MirrorMode(2, fitRectVertical, bottomLeftRect, bottomLeftRect, EditViewActivity.this.transformMatrix, lastPointer, extraRect);
            this.bottomMirrorMode = new MirrorMode(4, clipRect, innerRect, outerRect, previewRect, maskRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, baseMatrix2, sideTouchMode, boundsRect);
            this.leftMirrorMode = new MirrorMode(4, clipRect, innerRect, previewRect, previewRect, innerRect, baseMatrix2, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            this.horizontalModeA = new MirrorMode(4, clipRect, outerRect, maskRect, outerRect, maskRect, baseMatrix2, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            this.bottomRightHandle = new MirrorMode(4, clipRect, innerRect, outerRect, outerRect, innerRect, baseMatrix2, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            this.reversedStripMode = new MirrorMode(4, clipRect, maskRect, previewRect, previewRect, maskRect, baseMatrix2, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            // The array position is the mode number passed to setCurrentMode. Positions 0-3 and
            // 8-11 are two-part layouts; the rest are four-part.
            MirrorMode[] modes = handles;
            modes[0] = quadTopMode;
            modes[1] = quadMidBottomMode;
            modes[2] = centerHandle;
            modes[3] = quadLeftMode;
            modes[4] = dragHandle;
            modes[5] = cornerHandle;
            modes[6] = rightMode;
            modes[7] = bottomLeftHandle;
            modes[8] = horizontalModeB;
            modes[9] = gripHandle;
            modes[10] = rotatedHalfMode;
            modes[11] = bottomHandle;
            modes[12] = fullMode;
            modes[13] = fitCenterMode;
            modes[14] = edgeHandle;
            modes[15] = quadLeftMode;
            modes[16] = leftMirrorMode;
            modes[17] = horizontalModeA;
            modes[18] = bottomRightHandle;
            modes[19] = reversedStripMode;
        }

        // Two halves side by side, plus four vertical strips.
        public final void computeRectsWide(int width, int height) {
            float viewWidth = width;
            EditViewActivity activity = EditViewActivity.this;
            float scale = activity.scaleFactor;
            float aspect = activity.imageAspectRatio;
            // Example: a 1080 px wide view with scale 1 and aspect 1 gives a 1080 px tall frame
            // and two 540 px halves.
            float frameHeight = scale / aspect * viewWidth;
            float halfWidth = viewWidth / 2.0f;
            float viewHeight = height;
            float srcLeft = 0.0f;
            float left;
            // If the frame is taller than the view, it is fitted to the view height and centred
            // horizontally. left becomes the side margin.
            if (frameHeight > viewHeight) {
                float fittedHalf = aspect / scale * viewHeight / 2.0f;
                left = halfWidth - fittedHalf;
                halfWidth = fittedHalf;
                frameHeight = viewHeight;
            } else {
                left = 0.0f;
            }
            // The frame is centred vertically, then shifted by lastTouchIndex. Example: 1500 px
            // view, 1080 px frame, offset 0 gives top 210.
            float top = activity.lastTouchIndex + (viewHeight - frameHeight) / 2.0f;
            float srcRight = bitmapWidth;
            float srcBottom = bitmapHeight;
            float middle = halfWidth + left;
            float bottom = frameHeight + top;
            this.leftRect = new RectF(left, top, middle, bottom);
            float right = halfWidth + middle;
            this.rightRect2 = new RectF(middle, top, right, bottom);
            this.boundsRect = new RectF(left, top, right, bottom);
            this.sideTouchMode = 1;
            int bmpWidth = bitmapWidth;
            EditViewActivity activity1 = EditViewActivity.this;
            float aspect1 = activity1.imageAspectRatio;
            int bmpHeight = bitmapHeight;
            float scale1 = activity1.scaleFactor;
            float bmpWidthF = bmpWidth;
            float srcTop;
            // The source crop is chosen to match one half cell, whose width:height is
            // aspect/(2*scale). Example: a 1000x800 bitmap with aspect 1 and scale 1 gives a 400
            // px wide crop from x 300 to 700 at full height.
            if (bmpHeight * aspect1 <= scale1 * 2.0f * bmpWidthF) {
                srcLeft = (bmpWidthF - aspect1 / scale1 * bmpHeight / 2.0f) / 2.0f;
                srcRight = aspect1 / scale1 * bmpHeight / 2.0f + srcLeft;
                srcTop = 0.0f;
            } else {
                srcTop = (bmpHeight - bmpWidth * 2 * (scale1 / aspect1)) / 2.0f;
                // With a vertical crop, the slack is in height, so drags move the source up and
                // down (mode 5) instead of sideways (mode 1).
                this.sideTouchMode = 5;
                srcBottom = bmpWidth * 2 * (scale1 / aspect1) + srcTop;
            }
            this.fitRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
            // clipRect is the left half of fitRect. The four-strip modes draw this narrower source
            // into each quarter-width strip, which keeps the strip proportions.
            this.clipRect = new RectF(srcLeft, srcTop, (srcRight - srcLeft) / 2.0f + srcLeft, srcBottom);
            float quarterWidth = halfWidth / 2.0f;
            float x1 = quarterWidth + left;
            this.innerRect = new RectF(left, top, x1, bottom);
            float x2 = quarterWidth + x1;
            this.outerRect = new RectF(x1, top, x2, bottom);
            float x3 = quarterWidth + x2;
            this.previewRect = new RectF(x2, top, x3, bottom);
            this.maskRect = new RectF(x3, top, quarterWidth + x3, bottom);
        }

        // Two by two grid.
        public final void computeRectsTall(int width, int height) {
            float viewWidth = width;
            EditViewActivity activity = EditViewActivity.this;
            float scale = activity.scaleFactor;
            float aspect = activity.imageAspectRatio;
            // Each grid cell is half the view width, with height scale/aspect times that width.
            // Example: 1080 px width, scale 1, aspect 1 gives 540x540 cells.
            float cellHeight = scale / aspect * viewWidth / 2.0f;
            float cellWidth = viewWidth / 2.0f;
            float viewHeight = height;
            float srcLeft = 0.0f;
            float left;
            if (cellHeight > viewHeight) {
                float fittedWidth = aspect / scale * viewHeight / 2.0f;
                left = cellWidth - fittedWidth;
                cellHeight = viewHeight;
                cellWidth = fittedWidth;
            } else {
                left = 0.0f;
            }
            float top = activity.lastTouchIndex + (viewHeight - cellHeight * 2.0f) / 2.0f;
            float srcRight = bitmapWidth;
            float srcBottom = bitmapHeight;
            float middleX = cellWidth + left;
            float middleY = cellHeight + top;
            this.cropRect = new RectF(left, top, middleX, middleY);
            float right = cellWidth + middleX;
            this.rightRect = new RectF(middleX, top, right, middleY);
            float bottom = cellHeight + middleY;
            this.bottomRightRect = new RectF(left, middleY, middleX, bottom);
            this.frameRect = new RectF(middleX, middleY, right, bottom);
            this.fullRect = new RectF(left, top, right, bottom);
            EditViewActivity activity1 = EditViewActivity.this;
            float aspect1 = activity1.imageAspectRatio;
            int bmpHeight = bitmapHeight;
            float scale1 = activity1.scaleFactor;
            int bmpWidth = bitmapWidth;
            float bmpWidthF = bmpWidth;
            float srcTop;
            // The crop matches a cell's width:height of aspect/scale. horizontalMode records which
            // axis has slack: 1 means horizontal, 0 means vertical. initModes reads it.
            if (bmpHeight * aspect1 <= scale1 * bmpWidthF) {
                srcLeft = (bmpWidthF - aspect1 / scale1 * bmpHeight) / 2.0f;
                srcRight = aspect1 / scale1 * bmpHeight + srcLeft;
                this.horizontalMode = 1;
                srcTop = 0.0f;
            } else {
                srcTop = (bmpHeight - bmpWidthF * (scale1 / aspect1)) / 2.0f;
                srcBottom = bmpWidth * (scale1 / aspect1) + srcTop;
                this.horizontalMode = 0;
            }
            this.fitRectAlt = new RectF(srcLeft, srcTop, srcRight, srcBottom);
        }

        // Two halves one above the other.
        public final void computeRectsFit(int width, int height) {
            float viewWidth = width;
            EditViewActivity activity = EditViewActivity.this;
            float scale = activity.scaleFactor;
            float aspect = activity.imageAspectRatio;
            // Each half spans the full width and is scale/aspect*width/2 tall. Example: 1080 px
            // width with scale 1 and aspect 1 gives two 1080x540 halves.
            float cellHeight = scale / aspect * viewWidth / 2.0f;
            float viewHeight = height;
            float srcLeft = 0.0f;
            float left;
            if (cellHeight > viewHeight) {
                float fittedWidth = aspect / scale * viewHeight / 2.0f;
                left = viewWidth / 2.0f - fittedWidth;
                cellHeight = viewHeight;
                viewWidth = fittedWidth;
            } else {
                left = 0.0f;
            }
            float top = activity.lastTouchIndex + (viewHeight - cellHeight * 2.0f) / 2.0f;
            float right = viewWidth + left;
            float middleY = cellHeight + top;
            this.bottomLeftRect = new RectF(left, top, right, middleY);
            float bottom = cellHeight + middleY;
            this.bottomRect = new RectF(left, middleY, right, bottom);
            this.extraRect = new RectF(left, top, right, bottom);
            int bmpWidth = bitmapWidth;
            float srcRight = bmpWidth;
            int bmpHeight = bitmapHeight;
            float srcBottom = bmpHeight;
            this.lastPointer = 0;
            EditViewActivity activity1 = EditViewActivity.this;
            float aspect1 = activity1.imageAspectRatio;
            float scale1 = activity1.scaleFactor;
            float bmpWidthF = bmpWidth;
            float srcTop;
            // The crop matches a half's width:height of 2*aspect/scale. lastPointer 6 marks
            // horizontal slack; 0 marks vertical.
            if (aspect1 * 2.0f * bmpHeight > scale1 * bmpWidthF) {
                srcTop = (bmpHeight - scale1 / aspect1 * bmpWidth / 2.0f) / 2.0f;
                srcBottom = scale1 / aspect1 * bmpWidth / 2.0f + srcTop;
            } else {
                srcLeft = (bmpWidthF - bmpHeight * 2 * (aspect1 / scale1)) / 2.0f;
                this.lastPointer = 6;
                srcRight = bmpHeight * 2 * (aspect1 / scale1) + srcLeft;
                srcTop = 0.0f;
            }
            this.fitRectVertical = new RectF(srcLeft, srcTop, srcRight, srcBottom);
        }

        public final void drawMirrored(Canvas canvas, Bitmap bitmap, MirrorMode mirrorMode, Matrix matrix) {
            try {
                // Every later part sets its own mirror matrix and then post-concatenates the view
                // matrix. The mirror is therefore applied in content coordinates before the view
                // shift; reversing the order would mirror around the screen origin instead.
                canvas.setMatrix(matrix);
                canvas.drawBitmap(bitmap, mirrorMode.getSourceRect(), mirrorMode.firstDst, paint);
                baseMatrix.set(mirrorMode.secondMatrix);
                baseMatrix.postConcat(matrix);
                canvas.setMatrix(baseMatrix);
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        canvas.drawBitmap(bitmap, mirrorMode.getSourceRect(), mirrorMode.secondDst, paint);
                    }
                }
                if (mirrorMode.partCount == 4) {
                    mirrorMatrixY.set(mirrorMode.thirdMatrix);
                    mirrorMatrixY.postConcat(matrix);
                    canvas.setMatrix(mirrorMatrixY);
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            canvas.drawBitmap(bitmap, mirrorMode.getSourceRect(), mirrorMode.thirdDst, paint);
                        }
                    }
                    inverseMatrix.set(mirrorMode.fourthMatrix);
                    inverseMatrix.postConcat(matrix);
                    canvas.setMatrix(inverseMatrix);
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            canvas.drawBitmap(bitmap, mirrorMode.getSourceRect(), mirrorMode.fourthDst, paint);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public MirrorMode getCurrentMirrorMode() {
            return handles[mode];
        }

        // Moves the source rect by the drag offset, inverted for mirrored halves and kept inside the bitmap.
        public void clampOffset(RectF rectF, float dx, float dy) {
            // Touch modes 1, 4 and 6 move the source horizontally; 0, 3 and 5 move it vertically.
            // Any other value ignores the drag.
            int touchMode = handles[mode].touchMode;
            if (touchMode != 1 && touchMode != 4 && touchMode != 6) {
                if (touchMode == 0 || touchMode == 3 || touchMode == 5) {
                    if (touchMode == 3) {
                        dy *= -1.0f;
                    }
                    // flipY is set when the touch started in the top half of the display, so
                    // dragging there runs the opposite way. Mode 5 is exempt from this.
                    if (flipY && touchMode != 5) {
                        dy *= -1.0f;
                    }
                    float top = rectF.top;
                    // The source rect is kept inside the bitmap. Example: top 10 with dy -30
                    // limits dy to -10, so top lands on 0.
                    if (top + dy < 0.0f) {
                        dy = -top;
                    }
                    int height = bitmapHeight;
                    float bottom = rectF.bottom;
                    float limit = height;
                    if (bottom + dy >= limit) {
                        dy = limit - bottom;
                    }
                    rectF.top = top + dy;
                    rectF.bottom = bottom + dy;
                }
            } else {
                if (touchMode == 4) {
                    dx *= -1.0f;
                }
                // flipX is set when the touch started in the left half of the display. Mode 6 is
                // exempt from this.
                if (flipX && touchMode != 6) {
                    dx *= -1.0f;
                }
                float left = rectF.left;
                if (left + dx < 0.0f) {
                    dx = -left;
                }
                int width = bitmapWidth;
                float right = rectF.right;
                float limit = width;
                if (right + dx >= limit) {
                    dx = limit - right;
                }
                rectF.left = left + dx;
                rectF.right = right + dx;
            }
        }

        public void layoutAll(int width, int height, boolean invalidate) {
            // The rects must be rebuilt before initModes, because it captures them along with
            // horizontalMode, sideTouchMode and lastPointer.
            resetMatrices(width, height);
            computeRectsWide(width, height);
            computeRectsFit(width, height);
            computeRectsTall(width, height);
            initModes();
            if (invalidate) {
                postInvalidate();
            }
        }

        // Renders the current mirror mode at export size, hands the result on, then restores the on-screen layout.
        public void exportMirrored(int width, int height) {
            // Example: if getMaxSize returned 2160 for a 1080x1500 view, scale is 2 and rendering
            // happens at 2160x3000.
            float scale = (float) BitmapSizeUtils.getMaxSize() / Math.min(width, height);
            EditViewActivity activity = EditViewActivity.this;
            float currentScale = activity.scaleFactor;
            if (currentScale > activity.imageAspectRatio) {
                scale /= currentScale;
            }
            // This also catches NaN from a zero-size view and falls back to screen size.
            if (!(scale > 0.0f)) {
                scale = 1.0f;
            }
            int scaledWidth = Math.round(width * scale);
            int scaledHeight = Math.round(height * scale);
            // Saved before layoutAll rebuilds every mode. The rect is in bitmap pixels, so it
            // still fits after the view is resized.
            RectF rectF = handles[mode].getSourceRectF();
            layoutAll(scaledWidth, scaledHeight, false);
            int outWidth = Math.round(EditViewActivity.getBrushView(EditViewActivity.this).getCurrentMirrorMode().bounds.width());
            int outHeight = Math.round(EditViewActivity.getBrushView(EditViewActivity.this).getCurrentMirrorMode().bounds.height());
            // Both output sides are rounded down to even values. Example: 1081 becomes 1080.
            if (outWidth % 2 == 1) {
                outWidth--;
            }
            if (outHeight % 2 == 1) {
                outHeight--;
            }
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.reset();
            // Shifts the scaled layout by half of the trimmed margins so the centred mirror area
            // lands on the output bitmap.
            matrix.postTranslate(-(scaledWidth - outWidth) / 2.0f, -(scaledHeight - outHeight) / 2.0f);
            MirrorMode mirrorMode = handles[mode];
            // Re-applies the user's dragged source position to the freshly built mode.
            mirrorMode.setSourceRectF(rectF);
            EditViewActivity activity1 = EditViewActivity.this;
            Bitmap edited = activity1.editedBitmap2;
            if (edited == null) {
                drawMirrored(canvas, activity1.currentBitmap, mirrorMode, matrix);
            } else {
                drawMirrored(canvas, edited, mirrorMode, matrix);
            }
            // The overlay is drawn only while dragging is set. The frame below is always drawn;
            // both are stretched over the mode's bounds.
            if (dragging) {
                if (mOverlayBitmap != null && !mOverlayBitmap.isRecycled()) {
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(mOverlayBitmap, null, handles[mode].bounds, paint);
                }
            }
            if (mFrameBitmap != null && !mFrameBitmap.isRecycled()) {
                canvas.setMatrix(matrix);
                canvas.drawBitmap(mFrameBitmap, null, handles[mode].bounds, paint);
            }
            CropView view = this;
            // The finished bitmap is handed to loadScaledBitmap on the UI thread.
            EditViewActivity.this.runOnUiThread(() -> view.loadScaledBitmap(bitmap));
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, which pops the whole back stack.
            EditViewActivity.this.getSupportFragmentManager().popBackStack(null, 1);
            EditViewActivity.resetShadowState(EditViewActivity.this);
            // Restores the on-screen layout and dragged position; without this the view would stay
            // at export size.
            layoutAll(width, height, false);
            handles[mode].setSourceRectF(rectF);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The background is filled first, so any area outside the mirror bounds shows this
            // color.
            canvas.drawColor(getResources().getColor(backgroundColorRes));
            // When an edited bitmap exists it is drawn instead of the original, through the same
            // source rects.
            if (editedBitmap2 == null) {
                drawMirrored(canvas, currentBitmap, handles[mode], baseMatrix2);
            } else {
                drawMirrored(canvas, editedBitmap2, handles[mode], baseMatrix2);
            }
            if (dragging) {
                if (mOverlayBitmap != null && !mOverlayBitmap.isRecycled()) {
                    canvas.setMatrix(baseMatrix2);
                    canvas.drawBitmap(mOverlayBitmap, null, handles[mode].bounds, paint);
                }
            }
            if (mFrameBitmap != null && !mFrameBitmap.isRecycled()) {
                canvas.setMatrix(baseMatrix2);
                canvas.drawBitmap(mFrameBitmap, null, handles[mode].bounds, paint);
            }
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Action 0 is ACTION_DOWN and action 2 is ACTION_MOVE. startAngle and startScale hold
            // the last touch x and y.
            switch (motionEvent.getAction()) {
                default: {
                    break;
                }
                case 2: {
                    // Only the change since the previous event is applied, then syncSourceRect
                    // runs after the source rect changes.
                    clampOffset(handles[mode].getSourceRectF(), x - startAngle, y - startScale);
                    handles[mode].syncSourceRect();
                    startAngle = x;
                    startScale = y;
                    break;
                }
                case 0: {
                    // The half of the display where the touch starts decides the flipX and flipY
                    // inversion for the whole drag.
                    flipX = x < displayWidth / 2;
                    flipY = y < displayHeight / 2;
                    startAngle = x;
                    startScale = y;
                }
            }
            postInvalidate();
            // Always returns true so that move events keep arriving after the down event.
            return true;
        }
    }
}
