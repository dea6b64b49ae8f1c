/*
 * Clinic query screen defined only by its title resource; everything else comes from
 * SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.siquery;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 门诊查询
 */
public class SiBaseQueryActivity extends SiTitleActivity {

    public SiBaseQueryActivity() {
        super(R.string.si_base_query_title, 0);
    }
}
