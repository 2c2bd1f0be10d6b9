package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the app's downloadable content that the editor offers (neon borders, stickers,
 * backgrounds); empty, as nothing is downloaded.
 */
public class AdHelper {
    public final List<SpiralItem> borders = new ArrayList<>();
    public final List<StickerItem> filters = new ArrayList<>();
    public final List<BackgroundItem> items = new ArrayList<>();

    public List<SpiralItem> getBorders() {
        return borders;
    }

    public List<StickerItem> getFilters() {
        return filters;
    }

    public List<BackgroundItem> getItems() {
        return items;
    }
}
