package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The app's constants: the intent keys and the modes an editor is opened in, and the folder under
 * Pictures that the editors save to.
 */
public class AppConfig {
    /** The key of the mode that an editor opens in. Every sender and reader of a mode uses it. */
    public static final String EXTRA_EDIT_MODE = "mode";
    public static final String EXTRA_LAUNCH_MODE = EXTRA_EDIT_MODE;

    /** The editor's modes: each opens one tool on the loaded photo. */
    public static final String MODE_NEON = "neon";
    public static final String MODE_CUTOUT = "cutout";
    public static final String MODE_INSTA_FIT = "instafit";
    public static final String MODE_GLITCH = "glitch";
    public static final String MODE_STICKER = "sticker";
    public static final String MODE_STICKER_ALT = "stickers";
    public static final String MODE_EFFECT = "effect";
    public static final String MODE_TEXT = "text";
    public static final String MODE_CROP = "crop";
    public static final String MODE_ADJUST = "adjust";
    public static final String MODE_BLUR = "blur";
    public static final String MODE_BRUSH = "brush";
    public static final String MODE_ERASER = "eraser";
    public static final String MODE_RGB_CURVE = "rgb";
    public static final String MODE_SPLASH = "splash";
    public static final String MODE_FILTER = "filter";
    public static final String MODE_BACKGROUND = "background";
    /** A picture handed on within the editor: no tool opens by itself. */
    public static final String MODE_SAVED = "saved";
    /** The photo's path is the intent's data, not its "URI" extra. */
    public static final String MODE_INTENT_PATH = "intent_path";
    /** The template editor: the photo's path is the intent's data. */
    public static final String MODE_FILE = "file";
    /**
     * The gallery's photo (MODE_I) and the template editor's hand-off: the editor opens them with no
     * tool and no progress card, as a saved picture.
     */
    public static final String MODE_TEMPLATE = MODE_SAVED;
    /** The saved work opens a picture in the editor with no tool: the mode's key and MODE_SAVED. */
    public static final String EXTRA_KEY = EXTRA_EDIT_MODE;
    public static final String EXTRA_VALUE = MODE_SAVED;

    /**
     * The gallery's route for a picked photo. Its senders (Home, the feature screen, the template
     * list, the collage) and the gallery use one key, the editors' mode key, so the gallery hands the
     * same value on to the editor it opens.
     */
    public static final String EXTRA_MODE = EXTRA_EDIT_MODE;
    public static final String modeKey = EXTRA_MODE;
    public static final String typeKey = EXTRA_MODE;
    public static final String EXTRA_SOURCE = EXTRA_MODE;
    /**
     * The gallery's routes by letter. Each tool letter is the mode of the tool it opens, in the
     * order of the editor's launch dispatch (G, then J to W); I opens the editor with no tool.
     */
    public static final String MODE_G = MODE_NEON;
    public static final String MODE_H = "collage";
    public static final String MODE_I = MODE_TEMPLATE;
    public static final String MODE_J = MODE_CUTOUT;
    public static final String MODE_K = MODE_INSTA_FIT;
    public static final String MODE_L = MODE_GLITCH;
    public static final String MODE_M = MODE_STICKER_ALT;
    public static final String MODE_N = MODE_EFFECT;
    public static final String MODE_O = MODE_TEXT;
    public static final String MODE_P = MODE_CROP;
    public static final String MODE_Q = MODE_ADJUST;
    public static final String MODE_R = MODE_BLUR;
    public static final String MODE_S = MODE_BRUSH;
    public static final String MODE_T = MODE_ERASER;
    public static final String MODE_U = MODE_RGB_CURVE;
    public static final String MODE_V = MODE_SPLASH;
    public static final String MODE_W = MODE_FILTER;
    /** The template list's photo for the template editor. */
    public static final String MODE_X = "template_photo";
    public static final String templateMode = MODE_X;
    /** The collage replaces one of its pictures. */
    public static final String SOURCE_COLLAGE = MODE_H;
    /** The features that the feature screen presents, as the gallery's routes to their tools. */
    public static final String neon = MODE_G;
    public static final String cutout = MODE_J;
    public static final String glitch = MODE_L;
    public static final String effect = MODE_N;
    public static final String splash = MODE_V;

    /** The folder under Pictures that the editors save to. */
    public static final String FOLDER_NAME = "NaturePhotoEditor";
    /** The same folder, where the saved work is listed. */
    public static final String appFolderName = FOLDER_NAME;

    /** The nature-frame editor's names for the same folder, its fonts, and the cut-out it hands on in the cache. */
    public static final String folderName = FOLDER_NAME;
    public static final String defaultFont = "fonts/Roboto-Light.ttf";
    public static final String TITLE_FONT = defaultFont;
    public static final String imageFileName = "cutout.png";

    /** The editor that was opened last. */
    public static Activity currentActivity;
    /** The gallery that handed a photo on last. */
    public static Activity activeActivity;

    /** The view's left edge in its window, to turn a touch's window x into the view's own. */
    public static int getViewOffsetX(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    /** The view's top edge in its window. */
    public static int getViewOffsetY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /*
     * EditViewActivity. Its tool in use (currentTool) is compared by reference with several
     * families of these names, so every name of one tool holds the same string.
     */
    /** The main screen, no tool open: undo and redo step through the picture's history. */
    public static final String MODE_MAIN = "main";
    public static final String MODE_NONE = MODE_MAIN, MODE_HISTORY = MODE_MAIN, TOOL_MAIN = MODE_MAIN, TOOL_NONE = MODE_MAIN;
    public static final String TOOL_CROP = MODE_CROP, CROP = MODE_CROP;
    public static final String TOOL_INSTA = MODE_INSTA_FIT, TOOL_SQUARE_FIT = MODE_INSTA_FIT, TOOL_COLOR = MODE_INSTA_FIT, INSTA = MODE_INSTA_FIT;
    public static final String TOOL_FIT = "fit";
    public static final String TOOL_CUTOUT = MODE_CUTOUT, CUTOUT_TOOL = MODE_CUTOUT, CUTOUT = MODE_CUTOUT;
    public static final String TOOL_BACKGROUND = MODE_BACKGROUND, TAG_BACKGROUND = MODE_BACKGROUND, BACKGROUND = MODE_BACKGROUND;
    public static final String TOOL_ADJUST = MODE_ADJUST, ADJUST = MODE_ADJUST;
    public static final String FILTER = MODE_FILTER;
    public static final String TOOL_BRUSH = MODE_BRUSH, BRUSH = MODE_BRUSH;
    public static final String TOOL_CURVE = MODE_RGB_CURVE, TOOL_RGB = MODE_RGB_CURVE, RGB_CURVE = MODE_RGB_CURVE;
    public static final String MODE_MOSAIC = "mosaic", TOOL_MOSAIC = MODE_MOSAIC, MOSAIC = MODE_MOSAIC;
    public static final String TOOL_ERASE = "erase", TOOL_ERASER = TOOL_ERASE, eraseTool = TOOL_ERASE, ERASE = TOOL_ERASE;
    public static final String TOOL_NEON = MODE_NEON, NEON = MODE_NEON;
    public static final String TOOL_STICKER = MODE_STICKER, STICKER = MODE_STICKER;
    public static final String GLITCH = MODE_GLITCH;
    public static final String TOOL_EFFECT = MODE_EFFECT, EFFECT = MODE_EFFECT;
    public static final String MIRROR = "mirror", TOOL_MIRROR = MIRROR;
    /** The splash tool's Done draws the splash into the picture (applyEffectOnUiThread). */
    public static final String TOOL_SPLASH = MODE_SPLASH, SPLASH = MODE_SPLASH, TOOL_FILTER = MODE_SPLASH;
    public static final String SPLASH_RESTORE = "splash_restore";
    public static final String TOOL_BLUR = MODE_BLUR, TAG_BLUR = MODE_BLUR, BLUR = MODE_BLUR;
    public static final String TOOL_TEXT = MODE_TEXT, TEXT = MODE_TEXT;
    /** The text tool after its text is placed is the same tool: Done draws the text in, back drops it. */
    public static final String TOOL_EDIT = TOOL_TEXT, textTool = TOOL_EDIT;
    public static final String TOOL_BOTTOM_VIEW = "bottom_view";
    /** States that resetEditLayout leaves as they are. */
    public static final String MODE_LOCKED = "locked", MODE_STICKY_PANEL = "sticky_panel", MODE_KEEP_PANEL = "keep_panel",
            MODE_RETAINED = "retained", MODE_PANEL = "panel";
    /** Launch modes that EditViewActivity reads besides the tools' own: it opens no tool for them. */
    public static final String defaultMode = MODE_SAVED, MODE_EXTERNAL = MODE_INTENT_PATH, MODE_PREVIEW = "preview";
    /** The tool that each launch branch of EditViewActivity opens. */
    public static final String MODE_SIZE = MODE_CUTOUT, MODE_TOOLBAR = MODE_STICKER_ALT, MODE_FILTER_LABEL = MODE_ADJUST,
            MODE_ERASE = MODE_ERASER, MODE_DRAW = MODE_BRUSH, MODE_FRAME = MODE_INSTA_FIT, MODE_ALPHA = "alpha", MODE_FONT = "font";
    /** The text tool's font until one is chosen ("" keeps the font as it is). */
    public static final String DEFAULT_FONT = "";
}
