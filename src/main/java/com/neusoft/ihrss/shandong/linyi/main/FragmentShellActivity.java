/*
 * Hosts a fragment screen under an action bar whose back action closes the activity and whose
 * image button opens SettingsActivity. onCreate sets the layout and then runs initView, initData
 * and initEvent in that order. Of the three, only initView does work here.
 */
package com.neusoft.ihrss.shandong.linyi.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiFragment;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.settings.SettingsActivity;

/**
 * 功能说明:Fragment外壳
 */
public class FragmentShellActivity extends SiFragmentActivity{
	private SiFragment childFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_shell);
		this.initView();
		this.initData();
		this.initEvent();
	}
	
	@Override
	protected void initView() {
		setDefaultFragment();
		
		//标题栏设置
		SiActionBar.getTitleBackImgbtnActionBar(this.getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentShellActivity.this.finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FragmentShellActivity.this, SettingsActivity.class);
				FragmentShellActivity.this.startActivity(intent);
			}
		}, getString(R.string.accinfo_title), R.drawable.ico_my_settings);
	}

	private void setDefaultFragment(){
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
	}

}
