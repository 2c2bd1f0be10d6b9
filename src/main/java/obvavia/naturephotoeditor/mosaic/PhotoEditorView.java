/*
 * Stacks a source image view and a brush drawing view inside one layout. The brush view starts
 * hidden. setImageSource and setbitmap show a bitmap in the image view, pass it to the brush view,
 * size both children to the bitmap's pixel width and height, and then record it as the current
 * bitmap, which getCurrentBitmap returns. Callers reach the two children through the getters.
 */
package obvavia.naturephotoeditor.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.EditorLayout;
import unnamed.SourceImageView;

public class PhotoEditorView extends EditorLayout {
    public SourceImageView imageView;
    public BrushDrawingView brushDrawingView;
    public Bitmap currentBitmap;
    /**
     * The image view is added first and the brush view second, so the brush view draws on top of
     * the image. The children get ids 1 and 2.
     */
    @SuppressLint({"Recycle", "ResourceType"})
    public final void initViews(AttributeSet attrs) {
        this.imageView = new SourceImageView(getContext());
        this.imageView.setId(1);
        this.brushDrawingView = new BrushDrawingView(getContext());
        this.brushDrawingView.setVisibility(View.GONE);
        this.brushDrawingView.setId(2);
        addView(this.imageView);
        addView(this.brushDrawingView);
        setDrawingCacheEnabled(true);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public BrushDrawingView getBrushDrawingView() {
        return this.brushDrawingView;
    }

    public Bitmap getCurrentBitmap() {
        return this.currentBitmap;
    }

    public ImageView getImageSource() {
        return this.imageView;
    }

    public void setImageSource(final Bitmap bm) {
        setbitmap(bm);
    }

    public void setbitmap(final Bitmap bm) {
        try {
            this.imageView.setImageBitmap(bm);
            this.brushDrawingView.setItemErase(bm);
            // The casts expect RelativeLayout parameters. Any exception, such as a null bitmap
            // reaching getHeight, is caught here. Calls made before the failure keep their effect.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
            layoutParams.height = bm.getHeight();
            layoutParams.width = bm.getWidth();
            this.imageView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.brushDrawingView.getLayoutParams();
            params2.height = bm.getHeight();
            params2.width = bm.getWidth();
            this.brushDrawingView.setLayoutParams(params2);
            // currentBitmap is set last, so it changes only when every earlier step has succeeded.
            this.currentBitmap = bm;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
