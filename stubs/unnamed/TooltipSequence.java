// Stand-in for the showcase (tooltip) library, which no registry here serves: tooltips shown one
// after another, once per sequence id (remembered in the app's preferences).
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class TooltipSequence {
    public final Activity activity;
    public final String id;
    public final List<TooltipPrompt> prompts = new ArrayList<>();

    public TooltipSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public TooltipSequence addPrompt(TooltipPrompt prompt) {
        prompts.add(prompt);
        return this;
    }

    /** Shows the tooltips in turn, unless this sequence has already been shown. */
    public void start() {
        SharedPreferences shown = activity.getSharedPreferences("tooltip_sequences", Activity.MODE_PRIVATE);
        if (!shown.getBoolean(id, false)) {
            shown.edit().putBoolean(id, true).apply();
            showFrom(0);
        }
    }

    private void showFrom(final int index) {
        if (index < prompts.size()) {
            prompts.get(index).show(new Runnable() {
                @Override
                public void run() {
                    showFrom(index + 1);
                }
            });
        }
    }
}
