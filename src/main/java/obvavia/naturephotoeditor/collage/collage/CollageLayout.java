package obvavia.naturephotoeditor.collage.collage;

import android.graphics.RectF;

import java.util.List;

/**
 * A collage layout: its areas, each given as a part (0 to 1) of the collage's width and height, and
 * the gap (padding) and corner radius (radian) of the pictures in them, in pixels.
 */
public class CollageLayout {
    private final Info info;
    private float padding;
    private float radian;

    /** What a layout is made from: its areas. */
    public static class Info {
        public final List<RectF> areas;

        public Info(List<RectF> areas) {
            this.areas = areas;
        }
    }

    public CollageLayout(Info info) {
        this.info = info;
    }

    public Info getLayoutInfo() {
        return info;
    }

    public int getAreaCount() {
        return info.areas.size();
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getRadian() {
        return radian;
    }

    public void setRadian(float radian) {
        this.radian = radian;
    }

    /** Area index in pixels inside a collage of this width and height, less the padding on each side. */
    public RectF getArea(int index, float width, float height) {
        RectF part = info.areas.get(index);
        RectF area = new RectF(part.left * width, part.top * height, part.right * width, part.bottom * height);
        area.inset(Math.min(padding, area.width() / 2), Math.min(padding, area.height() / 2));
        return area;
    }
}
