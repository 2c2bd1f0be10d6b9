package obvavia.naturephotoeditor.collage.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AspectRatio;

/**
 * The collage: a layout's areas, each holding one picture (piece), with the gaps (padding) and
 * rounded corners (radian) set on the view, over the view's background, and the stickers on top.
 * With touch enabled, a tap on a piece selects it (a tap on the selected one or beside the pieces
 * unselects it) and a drag moves the picture inside its area.
 */
public class CollageView extends StickerView {
    private CollageLayout puzzleLayout;
    private final List<CollagePiece> pieces = new ArrayList<>();
    private CollagePiece handlingPiece, previousHandlingPiece;
    private float piecePadding, pieceRadian;
    private boolean touchEnable, needDrawLine, needDrawOuterLine;
    private int backgroundResourceMode;
    private int animateDuration;
    private AspectRatio aspectRatio;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int handleBarColor;
    private OnPieceSelectedListener onPieceSelectedListener;
    private OnPieceUnselectedListener onPieceUnselectedListener;
    private CollagePiece downPiece;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public interface OnPieceSelectedListener {
        void onPieceSelected(CollagePiece piece, int position);
    }

    public interface OnPieceUnselectedListener {
        void onPieceUnselected();
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    public void setPuzzleLayout(CollageLayout layout) {
        pieces.clear();
        updateLayout(layout);
    }

    /** Puts the pieces, in their order, into the areas of this layout. */
    public void updateLayout(CollageLayout layout) {
        puzzleLayout = layout;
        puzzleLayout.setPadding(piecePadding);
        puzzleLayout.setRadian(pieceRadian);
        while (pieces.size() > layout.getAreaCount()) {
            pieces.remove(pieces.size() - 1);
        }
        for (int i = 0; i < pieces.size(); i++) {
            pieces.get(i).areaIndex = i;
        }
        handlingPiece = previousHandlingPiece = null;
        invalidate();
    }

    public CollageLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    /** Puts the picture into the next empty area; with none left it is not shown. */
    public void addPiece(Bitmap bitmap) {
        if (puzzleLayout != null && pieces.size() < puzzleLayout.getAreaCount()) {
            pieces.add(new CollagePiece(new BitmapDrawable(getResources(), bitmap), pieces.size()));
            invalidate();
        }
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            addPiece(bitmap);
        }
    }

    public List<CollagePiece> getPuzzlePieces() {
        return pieces;
    }

    /** Shows this picture in the selected piece, as it comes. */
    public void replacePiece(Bitmap bitmap, String path) {
        if (handlingPiece != null && bitmap != null) {
            handlingPiece.setDrawable(new BitmapDrawable(getResources(), bitmap));
            handlingPiece.reset();
            invalidate();
        }
    }

    public void rotatePiece(int degrees) {
        if (handlingPiece != null) {
            handlingPiece.rotation = (handlingPiece.rotation + degrees) % 360;
            invalidate();
        }
    }

    public void flipPieceHorizontally() {
        if (handlingPiece != null) {
            handlingPiece.flipHorizontal = !handlingPiece.flipHorizontal;
            invalidate();
        }
    }

    public void flipPieceVertically() {
        if (handlingPiece != null) {
            handlingPiece.flipVertical = !handlingPiece.flipVertical;
            invalidate();
        }
    }

    public CollagePiece getHandlingPiece() {
        return handlingPiece;
    }

    public void setHandlingPiece(CollagePiece piece) {
        handlingPiece = piece;
        invalidate();
    }

    public void setPreviousHandlingPiece(CollagePiece piece) {
        previousHandlingPiece = piece;
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPiecePadding(float padding) {
        piecePadding = padding;
        if (puzzleLayout != null) {
            puzzleLayout.setPadding(padding);
        }
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        if (puzzleLayout != null) {
            puzzleLayout.setRadian(radian);
        }
        invalidate();
    }

    public void setLineSize(int size) {
        linePaint.setStrokeWidth(size);
        selectedPaint.setStrokeWidth(size);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setSelectedLineColor(int color) {
        selectedPaint.setColor(color);
    }

    public void setHandleBarColor(int color) {
        handleBarColor = color;
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
    }

    public void setAnimateDuration(int duration) {
        animateDuration = duration;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    /** What the background is: 0 a colour, 1 a gradient, 2 a blurred picture. */
    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public void setBackgroundResourceMode(int mode) {
        backgroundResourceMode = mode;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        onPieceSelectedListener = listener;
    }

    public void setOnPieceUnSelectedListener(OnPieceUnselectedListener listener) {
        onPieceUnselectedListener = listener;
    }

    public void release() {
        pieces.clear();
        stickers.clear();
    }

    /** The stickers alone, on a transparent picture of the view's size. */
    public Bitmap getStickerBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the background and the pieces, without the stickers or any selection. */
    public void drawCollage(Canvas canvas) {
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        drawPieces(canvas);
    }

    private RectF areaOf(CollagePiece piece) {
        return puzzleLayout.getArea(piece.areaIndex, getWidth(), getHeight());
    }

    private void drawPieces(Canvas canvas) {
        for (CollagePiece piece : pieces) {
            piece.draw(canvas, areaOf(piece), pieceRadian);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (puzzleLayout == null) {
            return;
        }
        drawPieces(canvas);
        if (needDrawLine) {
            for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
                canvas.drawRoundRect(puzzleLayout.getArea(i, getWidth(), getHeight()), pieceRadian, pieceRadian, linePaint);
            }
        }
        if (needDrawOuterLine) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        }
        if (handlingPiece != null && pieces.contains(handlingPiece)) {
            canvas.drawRoundRect(areaOf(handlingPiece), pieceRadian, pieceRadian, selectedPaint);
        }
    }

    private CollagePiece pieceAt(float x, float y) {
        for (CollagePiece piece : pieces) {
            if (areaOf(piece).contains(x, y)) {
                return piece;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }
        if (!touchEnable || puzzleLayout == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPiece = pieceAt(x, y);
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved && downPiece != null) {
                    downPiece.offsetX += x - lastX;
                    downPiece.offsetY += y - lastY;
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (downPiece == null || downPiece == handlingPiece) {
                        if (handlingPiece != null) {
                            previousHandlingPiece = handlingPiece;
                            setHandlingPiece(null);
                            if (onPieceUnselectedListener != null) {
                                onPieceUnselectedListener.onPieceUnselected();
                            }
                        }
                    } else {
                        previousHandlingPiece = handlingPiece;
                        setHandlingPiece(downPiece);
                        if (onPieceSelectedListener != null) {
                            onPieceSelectedListener.onPieceSelected(downPiece, pieces.indexOf(downPiece));
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
