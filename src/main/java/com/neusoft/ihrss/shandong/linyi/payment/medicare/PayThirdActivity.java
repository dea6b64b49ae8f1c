package com.neusoft.ihrss.shandong.linyi.payment.medicare;

import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;

/**
 * 第三方支付界面的基类：支付代理以它调起第三方支付
 */
public abstract class PayThirdActivity extends SiActivity {
}
