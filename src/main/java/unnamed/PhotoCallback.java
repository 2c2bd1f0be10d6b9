package unnamed;

/**
 * Hears what happens to the text layers of a photo.
 */
public interface PhotoCallback {
    void onTextAdded(StickerView textLayer);

    void onTextClicked(StickerView textLayer, int position);

    void onTextEditEnd(int position);

    void onTextEditStart(StickerView textLayer, int position);

    void onTextStyleChanged(FontItem style);

    void onTextRemoved(StickerView textLayer);
}
