/*
 * Stand-in for the gradientuilibrary text (a library that no registry serves): text whose colour
 * fades from white (alpha 0, over a transparent bar) to the colour set in the layout (alpha 1).
 */
package com.david.gradientuilibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {

    private final int color;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = getCurrentTextColor();
        setTextViewAlpha(0);
    }

    /** 0: white; 1: the layout's text colour. */
    public void setTextViewAlpha(float alpha) {
        setTextColor(Color.rgb(mix(Color.red(color), alpha), mix(Color.green(color), alpha), mix(Color.blue(color), alpha)));
    }

    private static int mix(int to, float alpha) {
        return (int) (255 + (to - 255) * alpha);
    }
}
