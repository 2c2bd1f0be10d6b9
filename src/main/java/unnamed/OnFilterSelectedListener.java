package unnamed;

/**
 * Told which of the filter strip's filters was picked.
 */
public interface OnFilterSelectedListener {
    void onFilterSelected(int position);
}
