/*
 * Feeds a ViewPager from a fixed list of prebuilt views, one view per page. A page's view is added
 * to the container when the page is created and removed when it is destroyed.
 */
package com.neusoft.ihrss.shandong.linyi.function.ads;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个View的ViewPager适配器
 */
public class AdPagerAdapter extends PagerAdapter {

    private final List<? extends View> viewList;

    public AdPagerAdapter(List<? extends View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
