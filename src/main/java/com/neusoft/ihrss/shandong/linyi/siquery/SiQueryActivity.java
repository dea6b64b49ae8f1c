/*
 * Visit records screen defined only by its title resource; everything else comes from
 * SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.siquery;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 就诊档案
 */
public class SiQueryActivity extends SiTitleActivity {

    public SiQueryActivity() {
        super(R.string.si_query_title, 0);
    }
}
