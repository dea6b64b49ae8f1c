/*
 * Provides a home tab whose whole content is one empty View made in code, with no layout inflated.
 * onCreateView still runs the base-class hooks, which are all empty here, then sets isInit and
 * calls isCanLoadData; lazyLoad does nothing.
 */
package com.neusoft.ihrss.shandong.linyi.home.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiHomeFragment;

/**
 * 空白页：仅包含一个空View
 */
public class BlankFragment extends SiHomeFragment {

    private View mView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView=new View(getActivity());
        initView();
        initData();
        initEvent();
        isInit=true;
        isCanLoadData();
        return mView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void lazyLoad() {

    }

}
