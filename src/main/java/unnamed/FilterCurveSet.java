package unnamed;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The collage's tone curve presets ("collage_filter" of Filters.json), kept apart from the
 * editors' (CurveConfig). An instance holds one preset's JSON. The saved list holds each preset's
 * curves (red, green, blue, rgb); the filters built from them go to FilterStore.
 */
public class FilterCurveSet {
    private static ArrayList curveSets = new ArrayList();
    private JSONObject curveJson;

    public void parseJson(JSONObject json) {
        curveJson = json;
    }

    public JSONObject getCurveJson() {
        return curveJson;
    }

    public static ArrayList loadCurveSets() {
        return curveSets;
    }

    public static void saveCurveSets(ArrayList sets) {
        curveSets = sets;
    }

    /** The built filters, in preset order. */
    @SuppressWarnings("unchecked")
    public static void storeToneCurves(ArrayList filters) {
        FilterStore.filters = filters;
    }
}
