/*
 * Declares the order detail screen; its only code passes the detail title string and a zero second
 * argument to SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.store.order;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 订单详情
 */
public class OrderDetailActivity extends SiTitleActivity {

    public OrderDetailActivity() {
        super(R.string.order_detail_title, 0);
    }
}
