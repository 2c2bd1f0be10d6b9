package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the app's downloadable content.
 */
public class AdHelper {
    private final List<StickerItem> stickers = new ArrayList<>();

    /** The stickers of a sticker pack. */
    public List<StickerItem> getStickers() {
        return stickers;
    }
}
