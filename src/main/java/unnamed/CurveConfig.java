package unnamed;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The tone curve presets of Filters.json. An instance holds one preset's JSON. The static list
 * holds first each preset's curves (red, green, blue, rgb), then the filters built from them,
 * which become the filter presets of the editors (the collage's are FilterCurveSet's).
 */
public class CurveConfig {
    private static ArrayList curveSets = new ArrayList();
    private JSONObject json;

    public void parseJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public static ArrayList getCurveSets() {
        return curveSets;
    }

    public static void saveCurveSets(ArrayList sets) {
        curveSets = sets;
    }

    /** The built filters, in preset order. */
    @SuppressWarnings("unchecked")
    public static void setCurveSets(ArrayList filters) {
        curveSets = filters;
        FilterPresets.presets = filters;
    }
}
