/*
 * Runs lazyLoad at most once, the first time the fragment is visible after its view has been
 * marked ready.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4;

/**
 * 首页Tab的Fragment基类：视图初始化完成且对用户可见时才加载数据
 */
public abstract class SiHomeFragment extends SiFragment {

    /** 视图是否已初始化 */
    protected boolean isInit = false;
    /** 数据是否已加载 */
    protected boolean isLoad = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 视图已初始化且可见时加载一次数据
     */
    protected void isCanLoadData() {
        // Nothing in this class sets isInit, so every call returns here without loading until it
        // is true.
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint() && !isLoad) {
            lazyLoad();
            // The flag is set only after lazyLoad returns, so if lazyLoad throws, a later call
            // tries again.
            isLoad = true;
        }
    }

    protected abstract void lazyLoad();
}
