// Stand-in for the showcase (tooltip) library behind these obfuscated names, which no registry
// here serves: a tooltip's text box. c makes one, e sets its padding, j its colour and i its text
// (simple HTML).
package unnamed;

import android.content.Context;

public class TooltipContent {
    public final Context context;
    public int padding, color;
    public String text;

    public TooltipContent(Context context) {
        this.context = context;
    }

    public static TooltipContent c(Context context) {
        return new TooltipContent(context);
    }

    public TooltipContent e(int padding) {
        this.padding = padding;
        return this;
    }

    public TooltipContent j(int color) {
        this.color = color;
        return this;
    }

    public TooltipContent i(String text) {
        this.text = text;
        return this;
    }
}
