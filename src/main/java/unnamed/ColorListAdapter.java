package unnamed;

import android.content.Context;

import obvavia.naturephotoeditor.R;

/**
 * A colour row from the tools' palette (R.array.tool_colors) that reports to a ResultListener;
 * with the "none" entry, transparent comes first.
 */
public class ColorListAdapter extends ColorAdapter {
    public ColorListAdapter(Context context, ResultListener listener) {
        this(context, listener, false);
    }

    public ColorListAdapter(Context context, ResultListener listener, boolean withNone) {
        super(palette(context, withNone), context);
        setOnColorClickListener((view, colorCode, position) -> listener.onColorSelected(colorCode, position));
    }

    public static String[] palette(Context context, boolean withNone) {
        String[] colors = context.getResources().getStringArray(R.array.tool_colors);
        if (!withNone) {
            return colors;
        }
        String[] all = new String[colors.length + 1];
        all[0] = "#00000000";
        System.arraycopy(colors, 0, all, 1, colors.length);
        return all;
    }
}
