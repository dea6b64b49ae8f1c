package com.neusoft.ihrss.shandong.linyi.message;

import android.os.Bundle;
import android.view.View;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 功能： 消息接收设置
 */
public class MessageReceiveActivity extends SiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // 设置actionbar样式
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.message_receive_title));
    }

    @Override
    protected void initEvent() {
    }
}
