// Stand-in for the showcase (tooltip) library, which no registry here serves: a tooltip's text box,
// with its padding, its colour and its text (simple HTML).
package unnamed;

import android.content.Context;

public class TooltipContent {
    public final Context context;
    public int padding, color;
    public String text;

    public TooltipContent(Context context) {
        this.context = context;
    }

    public static TooltipContent create(Context context) {
        return new TooltipContent(context);
    }

    public TooltipContent setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public TooltipContent setColor(int color) {
        this.color = color;
        return this;
    }

    public TooltipContent setText(String text) {
        this.text = text;
        return this;
    }
}
