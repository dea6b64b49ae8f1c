/*
 * Stand-in for the gradientuilibrary icon (a library that no registry serves): an icon that
 * cross-fades from a white layer (alpha 0, over a transparent bar) to its own colours (alpha 1).
 */
package com.david.gradientuilibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GradientIconView extends ImageView {

    public GradientIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconAlpha(0);
    }

    /** 0: all white; 1: the icon's own colours. */
    public void setIconAlpha(float alpha) {
        setColorFilter(Color.argb((int) ((1 - alpha) * 255), 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
    }
}
