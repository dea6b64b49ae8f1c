/*
 * Report query screen defined only by its title resource; everything else comes from
 * SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.report;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 报告查询
 */
public class ReportListActivity extends SiTitleActivity {

    public ReportListActivity() {
        super(R.string.report_list_title, 0);
    }
}
