package unnamed;

import android.content.Context;

/**
 * The context that the template editor's layer stickers are made with: the editor's own.
 */
public class StickerContextProvider {
    public static Context wrap(Context context) {
        return context;
    }
}
