package unnamed;

/**
 * A downloadable sticker: the name of its file under the app's "sticker" folder (full picture in
 * StickerImage, thumbnail in StickerThumbs).
 */
public class StickerItem {
    public final String fileName;

    public StickerItem(String fileName) {
        this.fileName = fileName;
    }
}
