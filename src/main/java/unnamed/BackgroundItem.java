package unnamed;

import java.io.File;

/**
 * A background picture that the background grid offers.
 */
public class BackgroundItem {
    public final String name;
    public final File file;

    public BackgroundItem(File file) {
        this.name = file.getName();
        this.file = file;
    }
}
