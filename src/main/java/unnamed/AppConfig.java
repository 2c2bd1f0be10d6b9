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
    public static final String MODE_TEMPLATE = "template";
    /** The saved work opens a picture in the editor with no tool: the mode's key and MODE_SAVED. */
    public static final String EXTRA_KEY = EXTRA_EDIT_MODE;
    public static final String EXTRA_VALUE = MODE_SAVED;

    /** The key and value with which the collage asks the gallery for a photo to put in a piece. */
    public static final String EXTRA_SOURCE = EXTRA_EDIT_MODE;
    public static final String SOURCE_COLLAGE = "collage";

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
}
