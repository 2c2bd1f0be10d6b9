package unnamed;

import java.util.ArrayList;

/**
 * The collage's filter presets, which the collage gallery builds from Filters.json as it opens
 * (FilterCurveSet); null until then. The editors' are FilterPresets.
 */
public class FilterStore {
    public static ArrayList<FilterPreset> filters;

    public static ArrayList<FilterPreset> getFilters() {
        return filters;
    }
}
