package unnamed;

import java.io.File;

/**
 * A font file that the font row offers.
 */
public class FontItem {
    public final String name;
    public final File file;

    public FontItem(File file) {
        this.name = file.getName();
        this.file = file;
    }
}
