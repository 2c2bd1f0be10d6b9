package unnamed;

/**
 * The colour picker's callbacks.
 */
public class ColorPickerCallback {
    /** The screens that host a colour picker. */
    public interface ColorPickerListener {
    }
}
