/*
 * Keeps a row of indicator images in step with the ad pager, marking the selected page's indicator
 * and setting every other one to the unselected drawable.
 */
package com.neusoft.ihrss.shandong.linyi.function.ads;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.ihrss.shandong.linyi.R;

import java.util.List;

public class OnAdPageChangeListener implements ViewPager.OnPageChangeListener {

    private ImageView[] indicators;
    private List<View> adViewList;


    public OnAdPageChangeListener(ImageView[] indicators, List<View> adViewList) {
        this.indicators = indicators;
        this.adViewList = adViewList;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 and 1 are used as given; higher ones wrap by the number of ad views, so with
        // three views position 4 maps to indicator 1.
        if (position >= 2) {
            position = position % adViewList.size();
        }
        for (int i = 0; i < indicators.length; i++) {

            indicators[position].setBackgroundResource(R.drawable.indicator_selected);
            if (position != i) {
                indicators[i].setBackgroundResource(R.drawable.indicator_unselected);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
