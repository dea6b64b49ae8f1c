/*
 * Shows the logged-in account, with its ID number passed through a masking helper, and the login
 * name, and offers a logout button. onCreate runs initView, initData and initEvent in that order.
 * That order binds the view fields before initData writes text into them and before initEvent
 * attaches the logout listener. The title bar's back button and a logout both end by finishing
 * this screen.
 */
package com.neusoft.ihrss.shandong.linyi.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.utils.StringUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 账号设置：显示账号，退出登录
 */
public class AccountSettingActivity extends SiActivity {

    private TextView textViewAccount;
    private TextView textViewName;
    private Button buttonLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewAccount = (TextView) findViewById(R.id.textViewAccount);
        textViewName = (TextView) findViewById(R.id.textViewName);
        buttonLogout = (Button) findViewById(R.id.buttonLogout);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.account_setting_title));
        // The account is shown through the masking helper rather than as LoginModel stores it.
        textViewAccount.setText(StringUtil.getMaskedIdNo(LoginModel.getLoginAccount()));
        textViewName.setText(LoginModel.getLoginName());
    }

    @Override
    protected void initEvent() {
        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs on the LoginModel instance before finish, so the screen closes only
                // after that call returns.
                LoginModel.Instance(AccountSettingActivity.this).logout();
                finish();
            }
        });
    }
}
