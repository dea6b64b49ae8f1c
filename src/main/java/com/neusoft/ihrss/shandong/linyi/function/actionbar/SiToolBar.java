/*
 * Sets up a Toolbar taken from a layout with a title, the back navigation icon and a back
 * listener, and can add a right-aligned text action. getTitleAndTextButton calls
 * getTitleAndBackToolBar before adding its TextView, so both builders set up the back behaviour
 * the same way.
 */
package com.neusoft.ihrss.shandong.linyi.function.actionbar;

import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

/**
 * 布局中自带的Toolbar：返回键、标题，及可选的右侧文字按钮
 */
public class SiToolBar {

    public static Toolbar getTitleAndBackToolBar(Toolbar toolbar, View.OnClickListener backListener, String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(backListener);
        return toolbar;
    }

    public static Toolbar getTitleAndTextButton(Toolbar toolbar, View.OnClickListener backListener,
                                                View.OnClickListener actionListener, String title, String actionText) {
        getTitleAndBackToolBar(toolbar, backListener, title);
        // Each call adds a new TextView, so calling this twice on the same Toolbar leaves two
        // action views with the same id.
        TextView textButton = new TextView(toolbar.getContext());
        textButton.setId(R.id.textButtonAction);
        textButton.setText(actionText);
        // Padding is in pixels: 24 on the left and right and none above or below.
        textButton.setPadding(24, 0, 24, 0);
        textButton.setOnClickListener(actionListener);
        toolbar.addView(textButton, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return toolbar;
    }
}
