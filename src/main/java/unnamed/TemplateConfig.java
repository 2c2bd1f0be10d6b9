package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.EditTemplateActivity;

/**
 * Reads a template into a TemplateEditor, makes the views of its first layer, and writes the
 * edited template back. A template is JSON:
 * <pre>
 * {"version": "1.0", "template": {"type": "template", "cutout": true,
 *   "editor": {"ratio": "1:1", "background": "picture", "exposure": 0, "contrast": 0, "highlight": 0,
 *              "darkness": 0, "shadow": 0, "sharpen": 0, "warm": 0, "cool": 0, "glitch": "", "x": 0, "y": 0},
 *   "layers": [{"path": "picture", "mode": 1, "x": 0, "y": 0, "width": 720, "height": 720}, ...]}}
 * </pre>
 * Places and sizes are in canvas units, canvasWidth to the screen's width. A picture is read from
 * the extracted template's folder when it is there, else from the app's assets.
 */
public class TemplateConfig {
    /** The canvas that a template's places and sizes are given in; the editor sets it from the ratio. */
    public static float canvasWidth = 864;
    public static float canvasHeight = 720;
    /** The right and bottom margin of a dragged layer: negative, so that it can leave the canvas on those sides unsqueezed. */
    public static int margin = -1000;
    public static String ratioName;
    public static String version;

    public static TemplateEditor createEditor(Context context, String json, String ratio, int screenWidth) {
        TemplateEditor editor = new TemplateEditor();
        editor.scale = screenWidth / canvasWidth;
        try {
            editor.template = new JSONObject(json).getJSONObject("template");
            editor.type = editor.template.optString("type", "template");
            editor.cutout = editor.template.optBoolean("cutout");
            JSONObject edits = editor.template.getJSONObject("editor");
            EditorSettings settings = editor.settings;
            settings.setBackground(edits.optString("background", null));
            settings.setExposure(edits.optInt("exposure"));
            settings.setContrast(edits.optInt("contrast"));
            settings.setHighlight(edits.optInt("highlight"));
            settings.setDarkness(edits.optInt("darkness"));
            settings.setShadow(edits.optInt("shadow"));
            settings.setSharpen(edits.optInt("sharpen"));
            settings.setTempPlus(edits.optInt("warm"));
            settings.setTempMinus(edits.optInt("cool"));
            settings.setGlitchName(edits.optString("glitch"));
            settings.setXIntensity(edits.optInt("x"));
            settings.setYIntensity(edits.optInt("y"));
            JSONArray layers = editor.template.getJSONArray("layers");
            for (int i = 0; i < layers.length(); i++) {
                JSONObject l = layers.getJSONObject(i);
                LayerItem layer = new LayerItem(l.getString("path"), l.optInt("mode"), (float) l.optDouble("x", 0) * editor.scale,
                        (float) l.optDouble("y", 0) * editor.scale, Math.round(l.getInt("width") * editor.scale), Math.round(l.getInt("height") * editor.scale));
                layer.setBitmap(loadPicture(context, layer.getPath()));
                editor.layers.add(layer);
            }
        } catch (JSONException e) {
            Log.e("TemplateConfig", "unreadable template: " + e);
        }
        return editor;
    }

    /**
     * Shows the template on the screen: the background picture, and the first layer as a view with
     * its picture, its delete and flip buttons and its resize handle. Dragging the layer and its
     * handle goes to the context, the editor. The other layers the editor shows itself.
     */
    public static TemplateEditor buildEditor(Context context, RelativeLayout parent, ImageView background, EditorSettings settings, ArrayList<LayerItem> layers, int screenWidth) {
        TemplateEditor editor = new TemplateEditor();
        editor.settings = settings;
        editor.layers = layers;
        if (settings.getBackground() != null) {
            background.setImageBitmap(loadPicture(context, settings.getBackground()));
        }
        if (!layers.isEmpty()) {
            LayerItem layer = layers.get(0);
            RelativeLayout container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.template_layer, parent, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layer.getMaxWidth(), layer.getMaxHeight());
            params.leftMargin = Math.round(layer.getPositionX());
            params.topMargin = Math.round(layer.getPositionY());
            params.rightMargin = params.bottomMargin = margin;
            parent.addView(container, params);
            layer.setViews(container, container.findViewById(R.id.layer_image), container.findViewById(R.id.layer_delete), container.findViewById(R.id.layer_flip), container.findViewById(R.id.zoom));
            layer.getImageView().setImageBitmap(layer.getImage());
            container.setOnTouchListener((View.OnTouchListener) context);
            layer.getResizeButton().setOnTouchListener((View.OnTouchListener) context);
            layer.getDeleteButton().setOnClickListener(v -> parent.removeView(container));
            layer.getFlipButton().setOnClickListener(v -> layer.getImageView().setScaleX(-layer.getImageView().getScaleX()));
        }
        return editor;
    }

    /** Writes the template with its edits and its layers' places and sizes to dir/jakobin.json. */
    public static void exportTemplate(TemplateEditor editor, String dir) {
        try {
            EditorSettings settings = editor.getSettings();
            JSONObject edits = editor.template.optJSONObject("editor");
            if (edits == null) {
                edits = new JSONObject();
                editor.template.put("editor", edits);
            }
            edits.put("exposure", settings.getExposure()).put("contrast", settings.getContrast()).put("highlight", settings.getHighlight())
                    .put("darkness", settings.getDarkness()).put("shadow", settings.getShadow()).put("sharpen", settings.getSharpen())
                    .put("warm", settings.getTempPlus()).put("cool", settings.getTempMinus()).put("glitch", settings.getGlitchName())
                    .put("x", settings.getXIntensity()).put("y", settings.getYIntensity());
            JSONArray layers = new JSONArray();
            for (LayerItem layer : editor.getLayers()) {
                layers.put(new JSONObject().put("path", layer.getPath()).put("mode", layer.getMode())
                        .put("x", layer.getPositionX() / editor.scale).put("y", layer.getPositionY() / editor.scale)
                        .put("width", Math.round(layer.getWidth() / editor.scale)).put("height", Math.round(layer.getHeight() / editor.scale)));
            }
            editor.template.put("layers", layers);
            try (FileWriter out = new FileWriter(new File(dir, "jakobin.json"))) {
                out.write(new JSONObject().put("version", version).put("template", editor.template).toString());
            }
        } catch (JSONException | IOException e) {
            Log.e("TemplateConfig", "template not exported: " + e);
        }
    }

    private static Bitmap loadPicture(Context context, String path) {
        File file = new File(EditTemplateActivity.getTempDirPath(), path);
        try (InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
