// Stand-in for the BubbleSeekBar widget (com.xw.repo:bubbleseekbar is not served here): a plain
// SeekBar under the names the app calls. getConfigBuilder() sets max (b), min (c) and progress (d)
// and applies them (a); the listener k hears each change (a), the value when the finger lifts (b)
// and the final value (c).
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {
    private k listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.a(BubbleSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.b(BubbleSeekBar.this, getProgress(), getProgress());
                    listener.c(BubbleSeekBar.this, getProgress(), getProgress(), true);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(k listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public interface k {
        void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void b(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void c(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public class ConfigBuilder {
        private float max = 100;
        private float min;
        private float progress;

        public ConfigBuilder b(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder c(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder d(float progress) {
            this.progress = progress;
            return this;
        }

        public void a() {
            setMax(Math.round(max));
            setMin(Math.round(min));
            setProgress(progress);
        }
    }
}
