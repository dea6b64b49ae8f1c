/*
 * Activity with no code of its own beyond passing its title string resource and 0 to the
 * SiTitleActivity constructor.
 */
package com.neusoft.ihrss.shandong.linyi.doctor;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 医生查询结果页。尚无页面打开它；科室查询页以它的类名作日志标签。
 */
public class DoctorSearchListActivity extends SiTitleActivity {

    public DoctorSearchListActivity() {
        super(R.string.activity_doctor_search_list_title, 0);
    }
}
