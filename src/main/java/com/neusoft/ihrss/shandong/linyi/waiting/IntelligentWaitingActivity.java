/*
 * Declares the intelligent waiting screen; its only code passes the waiting title string and a
 * zero second argument to SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.waiting;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 智能候诊
 */
public class IntelligentWaitingActivity extends SiTitleActivity {

    public IntelligentWaitingActivity() {
        super(R.string.waiting_title, 0);
    }
}
