package unnamed;

import java.io.File;

/**
 * A neon spiral (front and back pictures) that the neon row offers.
 */
public class SpiralItem {
    public final String name;
    public final File file;

    public SpiralItem(File file) {
        this.name = file.getName();
        this.file = file;
    }
}
