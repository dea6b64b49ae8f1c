package com.neusoft.ihrss.shandong.linyi.doctor;

import android.os.Bundle;
import android.view.View;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 医生查询结果页。尚无页面打开它；科室查询页以它的类名作日志标签。
 */
public class DoctorSearchListActivity extends SiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.activity_doctor_search_list_title));
    }

    @Override
    protected void initEvent() {
    }
}
