/*
 * Wraps the brush layer of a PhotoEditorView, which every method reaches afresh through
 * getDrawingView, so the editor keeps no drawing state of its own beyond the eraser size. A
 * Builder collects the context, the view and the scalable flag, and build passes itself to the
 * constructor. The modes map onto the layer's paint, neon and erase modes; the magic pattern is
 * paint mode plus a pattern set by setMosaic.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import obvavia.naturephotoeditor.mosaic.BrushDrawingView;
import obvavia.naturephotoeditor.mosaic.MosaicItem;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;

/**
 * Drives the brush layer of a PhotoEditorView: pencil (mode 1), neon (mode 2) or a magic pattern
 * (mode 3), erasing, the brush's size and colour, undo and redo.
 */
public class BrushEditor {
    public static class Builder {
        public final Context context;
        public final PhotoEditorView photoEditorView;
        public boolean scalable;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        /** Whether the picture may be zoomed while drawing. */
        public Builder setScalable(boolean scalable) {
            this.scalable = scalable;
            return this;
        }

        public BrushEditor build() {
            return new BrushEditor(this);
        }
    }

    public final Context context;
    public final PhotoEditorView photoEditorView;
    public final boolean scalable;
    public EditorCallback editListener;
    public float eraserSize = 25;

    public BrushEditor(Builder builder) {
        context = builder.context;
        photoEditorView = builder.photoEditorView;
        scalable = builder.scalable;
    }

    public void setEditListener(EditorCallback listener) {
        editListener = listener;
    }

    public BrushDrawingView getDrawingView() {
        return photoEditorView.getBrushDrawingView();
    }

    public void setBrushEnabled(boolean enabled) {
        getDrawingView().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setActive(boolean active) {
        setBrushEnabled(active);
    }

    /** 1 pencil, 2 neon, 3 the magic pattern. */
    public void setMode(int mode) {
        // Only 2 picks neon, while 1, 3 and any other value give paint mode. For 3 the pattern set
        // by setMosaic is kept, so it may be set before or after switching to 3.
        getDrawingView().setMode(mode == 2 ? BrushDrawingView.MODE_NEON : BrushDrawingView.MODE_PAINT);
        if (mode != 3) {
            getDrawingView().setPattern(null);
        }
    }

    public void setBrushColor(int color) {
        getDrawingView().setBrushColor(color);
    }

    public void setBrushSize(float size) {
        getDrawingView().setBrushSize(size);
    }

    public void setMosaic(MosaicItem item) {
        // Decodes the item's drawable at full size on every call and hands it to the layer as the
        // stroke pattern.
        getDrawingView().setPattern(BitmapFactory.decodeResource(context.getResources(), item.drawable));
    }

    public void setMosaicItem(MosaicItem item) {
        setMosaic(item);
    }

    /** Strokes from now on show the picture again. */
    public void enableErase() {
        getDrawingView().setMode(BrushDrawingView.MODE_ERASE);
        // Replaces the brush size with the eraser size; switching back to another mode keeps this
        // size until setBrushSize is called.
        getDrawingView().setBrushSize(eraserSize);
    }

    public void setEraserSize(float size) {
        // Only stores the size; it reaches the layer through enableErase, or through applyEraser
        // while already erasing.
        eraserSize = size;
    }

    /** The eraser's size takes effect. */
    public void applyEraser() {
        if (getDrawingView().mode == BrushDrawingView.MODE_ERASE) {
            getDrawingView().setBrushSize(eraserSize);
        }
    }

    public void undo() {
        getDrawingView().undo();
    }

    public void redo() {
        getDrawingView().redo();
    }

    /** Drops every stroke. */
    public void clearAllViews() {
        BrushDrawingView view = getDrawingView();
        view.paths.clear();
        view.paints.clear();
        // The undone lists are cleared too, so redo cannot bring back any stroke after this.
        view.undonePaths.clear();
        view.undonePaints.clear();
        view.invalidate();
    }

    public void reset() {
        clearAllViews();
        // Pencil mode also drops the pattern, so the layer is back to plain paint strokes.
        setMode(1);
    }
}
