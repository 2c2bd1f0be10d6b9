package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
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

    /**
     * Lists them among a sticker pack's stickers, which the tools show from the app's "sticker"
     * folder: each one not yet listed is put there (its picture in StickerImage, its thumbnail in
     * StickerThumbs) and added to the list.
     */
    public static void addTo(Context context, List<StickerItem> stickers) {
        File folder = context.getDir("sticker", Context.MODE_PRIVATE);
        for (String path : getAll()) {
            String name = path.substring(FOLDER.length() + 1);
            if (stickers.stream().anyMatch(sticker -> sticker.fileName.equals(name))) {
                continue;
            }
            try {
                for (String kind : new String[]{"StickerImage", "StickerThumbs"}) {
                    File file = new File(folder, kind + "/" + name);
                    file.getParentFile().mkdirs();
                    if (!file.exists()) {
                        try (InputStream in = context.getAssets().open(path)) {
                            Files.copy(in, file.toPath());
                        }
                    }
                }
                stickers.add(new StickerItem(name));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
