/*
 * Shows one hospital's name, level and address and opens its description screen. The hospital
 * arrives as a serialized HisHospitalEntity under INTENT_KEY_HOSPITAL. onCreate reads it in
 * initData after initView and finishes at once if it is missing. initEvent runs only once an
 * entity is present, because it fills the text views from that entity and wires the introduction
 * link to HospitalDescriptionActivity.
 */
package com.neusoft.ihrss.shandong.linyi.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;

/**
 * 医院主页：医院的名称、等级、地址，及进入医院介绍的入口
 */
public class HospitalDetailActivity extends SiActivity {

    // 传参 键 医院实体
    public static final String INTENT_KEY_HOSPITAL = "hospitalEntity";

    private HisHospitalEntity hosEntity;

    private TextView textViewName;

    private TextView textViewLevel;

    private TextView textViewAddress;

    // 医院介绍
    private TextView textViewIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail);

        initView();
        initData();
        // 没有医院信息时无可显示，关闭页面
        if (hosEntity == null) {
            finish();
            return;
        }
        // initEvent dereferences hosEntity, so this call must stay after the null check above.
        initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewLevel = (TextView) findViewById(R.id.textViewLevel);
        textViewAddress = (TextView) findViewById(R.id.textViewAddress);
        textViewIntroduction = (TextView) findViewById(R.id.textViewIntroduction);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so the normal back handling applies.
                onBackPressed();
            }
        }, getString(R.string.hospital_detail_title));

        // This is null when the starting intent carries no hospital. onCreate checks for that
        // right after initData returns, and the title bar is already set by then.
        hosEntity = (HisHospitalEntity) getIntent().getSerializableExtra(INTENT_KEY_HOSPITAL);
    }

    @Override
    protected void initEvent() {
        textViewName.setText(hosEntity.getName());
        textViewLevel.setText(hosEntity.getLevel());
        textViewAddress.setText(hosEntity.getAddress());

        textViewIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HospitalDetailActivity.this, HospitalDescriptionActivity.class);
                // The id is sent as a string under the key HospitalId, so the description screen
                // has to read a string extra with that key.
                intent.putExtra("HospitalId", String.valueOf(hosEntity.getId()));
                startActivity(intent);
            }
        });
    }
}
