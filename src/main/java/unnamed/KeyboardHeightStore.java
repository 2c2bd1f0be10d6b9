package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The soft keyboard's last height and the offset to add to it, kept so that the text entry can sit
 * above the keyboard.
 */
public class KeyboardHeightStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("keyboard", Context.MODE_PRIVATE);
    }

    public static int getHeight(Context context) {
        return prefs(context).getInt("height", 0);
    }

    public static void setHeight(Context context, int height) {
        prefs(context).edit().putInt("height", height).apply();
    }

    public static int getOffset(Context context) {
        return prefs(context).getInt("offset", 0);
    }

    public static void setOffset(Context context, int offset) {
        prefs(context).edit().putInt("offset", offset).apply();
    }
}
