// Stand-in for the showcase (tooltip) library behind these obfuscated names, which no registry
// here serves: a tooltip that points at a view. Shown, it dims the window with the mask colour
// and puts its text box under the view; a tap dismisses it.
package unnamed;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TooltipPrompt {
    public final d builder;

    public TooltipPrompt(d builder) {
        this.builder = builder;
    }

    /** Shows the tooltip once the view is laid out; the runnable is told when a tap dismisses it. */
    public void show(final Runnable onDismiss) {
        builder.target.post(new Runnable() {
            @Override
            public void run() {
                int[] at = new int[2];
                builder.target.getLocationInWindow(at);
                FrameLayout mask = new FrameLayout(builder.activity);
                mask.setBackgroundColor(builder.maskColor);
                TextView text = new TextView(builder.activity);
                text.setText(Html.fromHtml(builder.content.text));
                text.setBackgroundColor(builder.content.color);
                text.setPadding(builder.content.padding, builder.content.padding, builder.content.padding, builder.content.padding);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(builder.margin, at[1] + builder.target.getHeight() + builder.gap, builder.margin, 0);
                mask.addView(text, params);
                final PopupWindow popup = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        onDismiss.run();
                    }
                });
                mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (builder.dismissOnTap) {
                            popup.dismiss();
                        }
                    }
                });
                if (!builder.activity.isFinishing()) {
                    popup.showAtLocation(builder.target, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    /** The builder: e the view to point at, f the text box, g the gap under the view, d the margin at the sides, b whether a tap dismisses, c the mask colour. */
    public static class d {
        public final Activity activity;
        public View target;
        public TooltipContent content;
        public int gap, margin, maskColor;
        public boolean dismissOnTap;

        public d(Activity activity) {
            this.activity = activity;
        }

        public d e(View target) {
            this.target = target;
            return this;
        }

        public d f(TooltipContent content) {
            this.content = content;
            return this;
        }

        public d g(int gap) {
            this.gap = gap;
            return this;
        }

        public d d(int margin) {
            this.margin = margin;
            return this;
        }

        public d b(boolean dismissOnTap) {
            this.dismissOnTap = dismissOnTap;
            return this;
        }

        public d c(int maskColor) {
            this.maskColor = maskColor;
            return this;
        }

        public TooltipPrompt a() {
            return new TooltipPrompt(this);
        }
    }
}
