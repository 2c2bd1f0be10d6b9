package unnamed;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A template as the editor holds it: its type ("template" stays in the template editor, any other
 * hands the picture on to the main editor), whether the photo's subject is cut out, its layers and
 * its edits. TemplateConfig reads and writes it.
 */
public class TemplateEditor {
    /** The template's JSON object, written back on export. */
    JSONObject template = new JSONObject();
    /** Screen pixels per canvas unit. */
    float scale = 1;
    String type = "template";
    boolean cutout;
    ArrayList<LayerItem> layers = new ArrayList<>();
    EditorSettings settings = new EditorSettings();

    public ArrayList<LayerItem> getLayers() {
        return layers;
    }

    public EditorSettings getSettings() {
        return settings;
    }

    public String getType() {
        return type;
    }

    public boolean usesCutout() {
        return cutout;
    }
}
