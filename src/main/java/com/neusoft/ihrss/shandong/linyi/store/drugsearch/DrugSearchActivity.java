/*
 * Declares the drug search screen; its only code passes the search title string and a zero second
 * argument to SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.store.drugsearch;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 药品搜索
 */
public class DrugSearchActivity extends SiTitleActivity {

    public DrugSearchActivity() {
        super(R.string.drug_search_title, 0);
    }
}
