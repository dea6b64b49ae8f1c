package com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4;

import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;

/**
 * 承载Fragment的Activity基类
 */
public abstract class SiFragmentActivity extends SiActivity {
}
