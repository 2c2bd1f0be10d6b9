package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the app's downloadable content: templates, sticker packs, and the lists that the
 * editor offers (neon borders, stickers, backgrounds); empty where nothing is downloaded.
 */
public class AdHelper {
    private final List<TemplateItem> templates;
    private final List<StickerItem> stickers = new ArrayList<>();
    public final List<SpiralItem> borders = new ArrayList<>();
    public final List<StickerItem> filters = new ArrayList<>();
    public final List<BackgroundItem> items = new ArrayList<>();

    public AdHelper() {
        this(new ArrayList<>());
    }

    public AdHelper(List<TemplateItem> templates) {
        this.templates = templates;
    }

    public List<TemplateItem> getTemplates() {
        return templates;
    }

    /** The stickers of a sticker pack. */
    public List<StickerItem> getStickers() {
        return stickers;
    }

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
