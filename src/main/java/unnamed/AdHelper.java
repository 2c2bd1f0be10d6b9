package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's downloadable content: templates, a sticker pack's stickers, and the editor's neon
 * borders and backgrounds. Empty where nothing is downloaded.
 */
public class AdHelper {
    private final List<TemplateItem> templates;
    private final List<StickerItem> stickers = new ArrayList<>();
    private final List<SpiralItem> borders = new ArrayList<>();
    private final List<BackgroundItem> items = new ArrayList<>();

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

    public List<BackgroundItem> getItems() {
        return items;
    }
}
