/*
 * Message receive settings screen, defined only by its title string and 0 passed to
 * SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.message;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 功能： 消息接收设置
 */
public class MessageReceiveActivity extends SiTitleActivity {

    public MessageReceiveActivity() {
        super(R.string.message_receive_title, 0);
    }
}
