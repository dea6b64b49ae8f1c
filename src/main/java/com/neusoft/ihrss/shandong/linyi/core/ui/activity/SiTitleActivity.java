/*
 * Activity for screens that need only a title and an optional fixed layout. onCreate sets the
 * layout and then calls the three hooks in order, and initData puts the title and a back button
 * into the action bar.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 只有标题（和可选的静态布局）的界面：标题在ActionBar中，返回键关闭
 */
public abstract class SiTitleActivity extends SiActivity {

    private final int titleId;
    private final int layoutId;

    /**
     * @param layoutId 界面布局，0为没有布局
     */
    protected SiTitleActivity(int titleId, int layoutId) {
        this.titleId = titleId;
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks so initView can find views; 0 skips it.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Subclasses that override initData must call super to keep the title and back button; the
        // back button goes through onBackPressed.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(titleId));
    }

    @Override
    protected void initEvent() {
    }
}
