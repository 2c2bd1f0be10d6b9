// Stand-in for the showcase (tooltip) library, which no registry here serves: a tooltip that points
// at a view. Shown, it dims the window with the mask colour and puts its text box under the view; a
// tap dismisses it.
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
    public final Builder builder;

    public TooltipPrompt(Builder builder) {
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

    /** The builder: the view to point at, the text box, the gap under the view, the margin at the sides, whether a tap dismisses, the mask colour. */
    public static class Builder {
        public final Activity activity;
        public View target;
        public TooltipContent content;
        public int gap, margin, maskColor;
        public boolean dismissOnTap;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setContent(TooltipContent content) {
            this.content = content;
            return this;
        }

        public Builder setGap(int gap) {
            this.gap = gap;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setDismissOnTap(boolean dismissOnTap) {
            this.dismissOnTap = dismissOnTap;
            return this;
        }

        public Builder setMaskColor(int maskColor) {
            this.maskColor = maskColor;
            return this;
        }

        public TooltipPrompt build() {
            return new TooltipPrompt(this);
        }
    }
}
