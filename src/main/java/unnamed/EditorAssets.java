package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the editor's extras that the app carries (frames, stickers, backgrounds): their
 * assets' paths, which the gallery lists (InAppGalleryActivity.loadExtraThumbs).
 */
public class EditorAssets {
    public static class Items {
        public final List<String> items = new ArrayList<>();
    }

    public static final Items frames = new Items();
    public static final Items stickers = new Items();
    public static final Items backgrounds = new Items();
}
