/*
 * Passes the per-page GridViews to AdPagerAdapter, which supplies all paging behavior; this class
 * adds nothing else.
 */
package com.neusoft.ihrss.shandong.linyi.home.adapter;

import android.widget.GridView;

import com.neusoft.ihrss.shandong.linyi.function.ads.AdPagerAdapter;

import java.util.List;

/**
 * 每页一个GridView的ViewPager适配器
 */
public class HomeMenuViewPagerAdapter extends AdPagerAdapter {

    public HomeMenuViewPagerAdapter(List<GridView> gridViews) {
        super(gridViews);
    }
}
