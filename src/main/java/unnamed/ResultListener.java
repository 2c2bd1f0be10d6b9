package unnamed;

/**
 * Hears a colour row (ColorListAdapter): the colour as "#rrggbb" and its position.
 */
public interface ResultListener {
    void onColorSelected(String colorCode, int position);
}
