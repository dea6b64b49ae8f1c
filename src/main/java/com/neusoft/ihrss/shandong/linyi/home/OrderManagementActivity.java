/*
 * Passes its title string resource and 0 to SiTitleActivity; all of the screen's behavior comes
 * from that base class.
 */
package com.neusoft.ihrss.shandong.linyi.home;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 我的订单
 */
public class OrderManagementActivity extends SiTitleActivity {

    public OrderManagementActivity() {
        super(R.string.order_management_title, 0);
    }
}
