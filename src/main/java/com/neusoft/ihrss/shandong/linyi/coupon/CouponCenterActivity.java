/*
 * Activity whose only own code passes its title string resource and 0 to the SiTitleActivity
 * constructor.
 */
package com.neusoft.ihrss.shandong.linyi.coupon;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 领券中心
 */
public class CouponCenterActivity extends SiTitleActivity {

    public CouponCenterActivity() {
        super(R.string.coupon_center_title, 0);
    }
}
