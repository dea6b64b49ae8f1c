/*
 * Extends the support ViewPager so it can be inflated from layout XML and carry an int mode set
 * through setSlideBorderMode; paging itself is left entirely to the base class.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.view.autoscrollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 广告图片的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

    private int slideBorderMode;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滑到两端时的方式，0为不做处理
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }
}
