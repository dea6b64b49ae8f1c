/*
 * Password recovery screen, built entirely by the titled base activity from its title string and a
 * second argument of 0.
 */
package com.neusoft.ihrss.shandong.linyi.account;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 找回密码
 */
public class FindPwdActivity extends SiTitleActivity {

    public FindPwdActivity() {
        super(R.string.activity_find_pwd_title, 0);
    }
}
