/*
 * Installs a custom view on a support ActionBar with a back button and a title, and can also show
 * a right-side image button or text button. Each public builder first calls setCustomView, which
 * inflates view_actionbar, wires the back listener and title, and installs the view at full size.
 * The builder then configures its extra control on the view that call returns. A null ActionBar
 * installs nothing, and the builder returns that null.
 */
package com.neusoft.ihrss.shandong.linyi.function.actionbar;

import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

/**
 * 自定义ActionBar：返回键、标题，及可选的右侧图片按钮或文字按钮
 */
public class SiActionBar {

    public static ActionBar getTitleAndBackActionBar(ActionBar actionBar, View.OnClickListener backListener, String title) {
        setCustomView(actionBar, backListener, title);
        return actionBar;
    }

    public static ActionBar getTitleBackImgbtnActionBar(ActionBar actionBar, View.OnClickListener backListener,
                                                        View.OnClickListener imgListener, String title, int imgResId) {
        View view = setCustomView(actionBar, backListener, title);
        // A null view means the ActionBar was null, so there is no layout to hold the image
        // button.
        if (view != null) {
            ImageView imageButton = (ImageView) view.findViewById(R.id.imageButtonRight);
            imageButton.setImageResource(imgResId);
            imageButton.setOnClickListener(imgListener);
            imageButton.setVisibility(View.VISIBLE);
        }
        return actionBar;
    }

    public static ActionBar getTitleBackButtonActionBar(ActionBar actionBar, View.OnClickListener backListener,
                                                        View.OnClickListener buttonListener, String buttonText, String title) {
        View view = setCustomView(actionBar, backListener, title);
        if (view != null) {
            Button button = (Button) view.findViewById(R.id.buttonRight);
            button.setText(buttonText);
            button.setOnClickListener(buttonListener);
            button.setVisibility(View.VISIBLE);
        }
        return actionBar;
    }

    private static View setCustomView(ActionBar actionBar, View.OnClickListener backListener, String title) {
        if (actionBar == null) {
            // Returning null tells the builders that no view was installed, so they skip their
            // extra control.
            return null;
        }
        View view = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.view_actionbar, null);
        view.findViewById(R.id.imageViewActionBack).setOnClickListener(backListener);
        ((TextView) view.findViewById(R.id.textViewActionTitle)).setText(title);
        // The built-in title is turned off and custom display is turned on so that the inflated
        // layout shows instead of the default title.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        return view;
    }
}
