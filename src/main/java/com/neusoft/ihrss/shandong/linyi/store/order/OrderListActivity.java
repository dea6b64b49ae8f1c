/*
 * Declares the order list screen; its only code passes the order list title string and a zero
 * second argument to SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.store.order;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 我的订单
 */
public class OrderListActivity extends SiTitleActivity {

    public OrderListActivity() {
        super(R.string.order_list_title, 0);
    }
}
