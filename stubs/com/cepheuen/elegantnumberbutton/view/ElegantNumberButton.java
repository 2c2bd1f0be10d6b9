// Stand-in for the ElegantNumberButton widget (com.cepheuen.elegantnumberbutton), which no registry
// here serves: a number between a minus and a plus button.
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {
    public int number = 1;
    public final TextView label;

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        Button minus = new Button(context);
        minus.setText("-");
        label = new TextView(context);
        label.setText(String.valueOf(number));
        Button plus = new Button(context);
        plus.setText("+");
        // Taps change the number without bound here, unlike the library widget, which keeps it
        // within its range.
        minus.setOnClickListener(v -> setNumber(number - 1));
        plus.setOnClickListener(v -> setNumber(number + 1));
        addView(minus);
        addView(label);
        addView(plus);
    }

    public void setNumber(int number) {
        this.number = number;
        label.setText(String.valueOf(number));
    }
}
