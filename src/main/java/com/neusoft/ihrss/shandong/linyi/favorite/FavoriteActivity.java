/*
 * Shows one of four favourite lists below a row of four tab labels. initView collects the tabs,
 * initData builds the four list fragments in the same order and shows tab 0, and initEvent makes
 * each tab click show the fragment at its index. Index i of tabViews and of fragments refers to
 * the same category.
 */
package com.neusoft.ihrss.shandong.linyi.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.ihrss.shandong.linyi.favorite.fragment.FavDoctorListFragment;
import com.neusoft.ihrss.shandong.linyi.favorite.fragment.FavHospitalListFragment;
import com.neusoft.ihrss.shandong.linyi.favorite.fragment.FavProductListFragment;
import com.neusoft.ihrss.shandong.linyi.favorite.fragment.FavStoreListFragment;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 我的收藏：医院、医生、药品、药店四个Tab，点击Tab显示对应的收藏列表
 */
public class FavoriteActivity extends SiFragmentActivity {

    private TextView[] tabViews;

    /**
     * Built once; tab switches reuse these instances rather than creating new ones.
     */
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.textViewTabHospital),
                (TextView) findViewById(R.id.textViewTabDoctor),
                (TextView) findViewById(R.id.textViewTabProduct),
                (TextView) findViewById(R.id.textViewTabStore)};
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.favorite_title));

        fragments = new Fragment[]{FavHospitalListFragment.create(), FavDoctorListFragment.create(),
                FavProductListFragment.create(), FavStoreListFragment.create()};
        // Needs tabViews, which initView filled earlier in onCreate.
        showTab(0);
    }

    @Override
    protected void initEvent() {
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the clicked label's index by identity; clicking the current tab replaces
                // its fragment with itself.
                for (int i = 0; i < tabViews.length; i++) {
                    if (tabViews[i] == v) {
                        showTab(i);
                    }
                }
            }
        };
        for (TextView tabView : tabViews) {
            tabView.setOnClickListener(tabClickListener);
        }
    }

    /**
     * 显示第index个收藏列表，并更新Tab的文字颜色
     */
    private void showTab(int index) {
        // replace drops whatever fragment was in contentLayout; the commit takes effect
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragments[index]).commit();
        for (int i = 0; i < tabViews.length; i++) {
            // The selected tab gets color_main and the rest gray.
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.color_main : R.color.gray));
        }
    }
}
