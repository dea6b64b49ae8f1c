/*
 * Base activity whose onCreate sets the layout from initLayout, then calls initView, initData and
 * initEvent in that order. Subclasses supply the layout ID and override only the hooks they need.
 */
package com.neusoft.ihrss.shandong.linyi.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 以布局ID初始化的Activity基类
 */
public abstract class SiBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initView();
        initData();
        initEvent();
    }

    protected abstract int initLayout();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }
}
