package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the app's downloadable content.
 */
public class AdHelper {
    private final List<TemplateItem> templates;
    private final List<StickerItem> stickers = new ArrayList<>();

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
}
