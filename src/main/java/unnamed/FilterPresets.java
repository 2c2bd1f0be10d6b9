package unnamed;

import java.util.ArrayList;

/**
 * The colour presets of the template editor's filter strip. They are built elsewhere (the gallery
 * builds them from Filters.json as it opens) and stay null until then.
 */
public class FilterPresets {
    public static ArrayList<FilterPreset> presets;

    public static ArrayList<FilterPreset> getPresets() {
        return presets;
    }
}
