package com.neusoft.ihrss.shandong.linyi.insurance;

import android.os.Bundle;
import android.view.View;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 参保引导：登录后还没有参保人员时显示
 */
public class InsuranceGuideActivity extends SiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_guide);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.insurance_guide_title));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }
}
