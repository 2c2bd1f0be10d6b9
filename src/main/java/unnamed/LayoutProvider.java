package unnamed;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import obvavia.naturephotoeditor.collage.collage.CollageLayout;

/**
 * The collage layouts for a number of pictures, each with exactly that many areas: a grid (its last
 * row's areas widened to fill it), side by side, one above another, and, from three pictures on,
 * one large on top or on the left with the others beside it.
 */
public class LayoutProvider {
    public static List<CollageLayout> getLayouts(int count) {
        List<List<RectF>> shapes = new ArrayList<>();
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        List<RectF> grid = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            int inRow = Math.min(columns, count - row * columns);
            grid.addAll(strip(inRow, row / (float) rows, (row + 1) / (float) rows, true));
        }
        shapes.add(grid);
        shapes.add(strip(count, 0, 1, true));
        shapes.add(strip(count, 0, 1, false));
        if (count >= 3) {
            List<RectF> bigTop = new ArrayList<>();
            bigTop.add(new RectF(0, 0, 1, 0.5f));
            bigTop.addAll(strip(count - 1, 0.5f, 1, true));
            shapes.add(bigTop);
            List<RectF> bigLeft = new ArrayList<>();
            bigLeft.add(new RectF(0, 0, 0.5f, 1));
            bigLeft.addAll(strip(count - 1, 0.5f, 1, false));
            shapes.add(bigLeft);
        }
        List<CollageLayout> layouts = new ArrayList<>();
        for (List<RectF> shape : shapes) {
            boolean repeated = false;
            for (CollageLayout layout : layouts) {
                repeated |= layout.getLayoutInfo().areas.equals(shape);
            }
            if (!repeated) {
                layouts.add(new CollageLayout(new CollageLayout.Info(shape)));
            }
        }
        return layouts;
    }

    /**
     * Count equal areas across the band from start to end (parts of the height when across, else of
     * the width): side by side when across, else one above another.
     */
    private static List<RectF> strip(int count, float start, float end, boolean across) {
        List<RectF> areas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float from = i / (float) count, to = (i + 1) / (float) count;
            areas.add(across ? new RectF(from, start, to, end) : new RectF(start, from, end, to));
        }
        return areas;
    }
}
