/*
 * Pager listener that forwards only page selections to an optional PageChangeListener; scroll and
 * state callbacks are ignored.
 */
package com.neusoft.ihrss.shandong.linyi.function.ads;

import android.support.v4.view.ViewPager;

public class OnDrugPageChangeListener implements ViewPager.OnPageChangeListener {

    private PageChangeListener pageChangeListener;

    public OnDrugPageChangeListener() {
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With no callback set, selections are dropped silently.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Callback receiving the selected page index exactly as the pager reports it, with no wrapping
     * applied.
     */
    public interface PageChangeListener {
        void onPageSelected(int selectedPos);
    }
}
