package unnamed;

import java.io.File;

/**
 * A sticker picture that the sticker row offers.
 */
public class StickerItem {
    public final String name;
    public final File file;

    public StickerItem(File file) {
        this.name = file.getName();
        this.file = file;
    }
}
