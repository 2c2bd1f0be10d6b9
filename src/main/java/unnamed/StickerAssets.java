package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obvavia.naturephotoeditor.MyApplication;

/**
 * The stickers that come with the app: the pictures in assets/stickers.
 */
public class StickerAssets {
    public static final String FOLDER = "stickers";

    /** Their asset paths, in name order. */
    public static List<String> getAll() {
        List<String> paths = new ArrayList<>();
        try {
            String[] names = MyApplication.appContext.getAssets().list(FOLDER);
            Arrays.sort(names);
            for (String name : names) {
                paths.add(FOLDER + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths;
    }
}
