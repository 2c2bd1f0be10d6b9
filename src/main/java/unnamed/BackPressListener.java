package unnamed;

/**
 * The screens that handle the back key themselves.
 */
public interface BackPressListener {
}
