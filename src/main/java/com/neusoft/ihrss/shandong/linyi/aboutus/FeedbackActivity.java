/*
 * Feedback screen, built entirely by the titled base activity from the feedback title string and a
 * second argument of 0.
 */
package com.neusoft.ihrss.shandong.linyi.aboutus;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends SiTitleActivity {

    public FeedbackActivity() {
        super(R.string.feedback_title, 0);
    }
}
