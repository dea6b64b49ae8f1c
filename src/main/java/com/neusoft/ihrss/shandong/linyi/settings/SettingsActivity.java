/*
 * Settings screen defined only by its title resource; everything else comes from SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.settings;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 设置
 */
public class SettingsActivity extends SiTitleActivity {

    public SettingsActivity() {
        super(R.string.settings_title, 0);
    }
}
