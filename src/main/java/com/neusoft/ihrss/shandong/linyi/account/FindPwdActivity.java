package com.neusoft.ihrss.shandong.linyi.account;

import android.os.Bundle;
import android.view.View;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 找回密码
 */
public class FindPwdActivity extends SiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        }, getString(R.string.activity_find_pwd_title));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }
}
