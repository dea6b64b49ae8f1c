/*
 * Shows a fixed guide screen: the constructor passes a title string resource and a layout resource
 * to its parent and adds no behaviour.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 参保引导：登录后还没有参保人员时显示
 */
public class InsuranceGuideActivity extends SiTitleActivity {

    public InsuranceGuideActivity() {
        super(R.string.insurance_guide_title, R.layout.activity_insurance_guide);
    }
}
