/*
 * Base fragment that declares three setup hooks, which it does not call itself, and a setData hook
 * for hosts that does nothing unless overridden.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4;

import android.support.v4.app.Fragment;

/**
 * Fragment基类：子类按 initView → initData → initEvent 初始化
 */
public abstract class SiFragment extends Fragment {

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * 宿主向Fragment传递数据
     */
    public <T> void setData(T data) {
    }
}
