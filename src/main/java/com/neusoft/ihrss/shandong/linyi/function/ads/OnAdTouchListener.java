/*
 * Touch listener attached to an auto-scrolling ad pager that never consumes the event.
 */
package com.neusoft.ihrss.shandong.linyi.function.ads;

import android.view.MotionEvent;
import android.view.View;

import com.neusoft.ihrss.shandong.linyi.core.ui.view.autoscrollview.AutoScrollViewPager;

public class OnAdTouchListener implements View.OnTouchListener {
    private AutoScrollViewPager autoScrollViewPager;
    public OnAdTouchListener(AutoScrollViewPager autoScrollViewPager) {
        this.autoScrollViewPager = autoScrollViewPager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        autoScrollViewPager.equals(v);
        // Returning false lets the touch continue to the view's own handling, so paging still
        // works.
        return false;
    }
}
