package com.neusoft.ihrss.shandong.linyi.core.ui.view.autoscrollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 广告图片的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
