/*
 * Scan screen defined only by its title resource; all behavior comes from SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.orderscan;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 扫一扫（相机是设备，本构建不接入）
 */
public class ScannerActivity extends SiTitleActivity {

    public ScannerActivity() {
        super(R.string.scanner_title, 0);
    }
}
