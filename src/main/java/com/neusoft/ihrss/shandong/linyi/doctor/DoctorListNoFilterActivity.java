/*
 * Screen that shows a department's doctors in two tabs of a FragmentTabHost:
 * DoctorTitleListFragment and DoctorTimeListFragment. It reads the department and hospital from
 * the intent and exposes them through public getters. The order of calls matters: initView creates
 * the inflater and sets up the tab host, initData then reads the intent, titles the action bar and
 * adds the tabs, and initEvent recolors the tab indicators on each tab change. It also declares
 * FetchDoctorUnify, the REST interface that CalendarMoreActivity uses to fetch schedule dates.
 */
package com.neusoft.ihrss.shandong.linyi.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.ihrss.shandong.linyi.doctor.fragment.DoctorTimeListFragment;
import com.neusoft.ihrss.shandong.linyi.doctor.fragment.DoctorTitleListFragment;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.DoctorFilterData;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.DoctorOrderType;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.HisDoctorEntity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.search.SearchActivity;

import java.util.Date;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public class DoctorListNoFilterActivity extends SiFragmentActivity {

	/**
	 * Both keys are read with getSerializableExtra, so callers must pass entities of the matching
	 * Serializable type.
	 */
	public static final String			INTENT_KEY_HOSPITAL="hisHospital";
	public static final String			INTENT_KEY_HISDEPT="hisDept";
	private FragmentTabHost				tabHost;
	private LayoutInflater				layoutInflater;
	
	// 科室信息
	private HisDepartmentEntity         hisDept;
	// 医院信息
	private HisHospitalEntity           hisHos;

	//=================公共REST定义=================
	public static interface FetchDoctorUnify{
		
		//按月查询科室出诊日期
		@POST("/schedule/v1.0/list/month/{deptid}/{year}/{month}.action")
		public void getDays(@Path("deptid")Long hisDeptId,
								@Path("year")int year,
								@Path("month")int month,
								NCallback<List<Date>> callback);
		
		//获取科室医生
		@POST("/doctor/v1.0/list/{type}/{deptid}/{order}/{pageno}.action")
		public void getDoctorList(@Path("type")int type,
									@Path("deptid")Long hisDeptId,
									@Path("order") DoctorOrderType order,
									@Path("pageno")int page,
									@Body DoctorFilterData filter,
									NCallback<PaginationEntity<HisDoctorEntity>> callback);
		/**
		 * Like getDays but keyed by a type and a count of days rather than a year and month; the
		 * reply has the same list-of-dates shape.
		 */
		@POST("/schedule/v1.0/list/day/{type}/{deptid}/{days}.action")
		public void getDaysPre(@Path("type")int type,
								@Path("deptid")Long hisDeptId,
								@Path("days")int days,
								NCallback<List<Date>> callback);
		

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain android.R.id.tabhost and R.id.contentLayout for the setup call
		// in initView.
		setContentView(R.layout.activity_doctor_list_tab);

		this.initView();
		this.initData();
		this.initEvent();
	}

	@Override
	protected void initView() {
		layoutInflater=LayoutInflater.from(this);
		tabHost = (FragmentTabHost)super.findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; R.id.contentLayout is where each tab's fragment
		// is placed.
		tabHost.setup(this,super.getSupportFragmentManager(), R.id.contentLayout);
	}

	@Override
	protected void initData() {
		// Precondition: the intent carries the hisDept extra, because its name becomes the title
		// below.
		this.getIntentData();
		//初始化ActionBar
		SiActionBar.getTitleBackImgbtnActionBar(super.getSupportActionBar(),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorListNoFilterActivity.this.onBackPressed();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search button opens SearchActivity as a plain start, with no result
				// expected.
				Intent intent = new Intent();
				intent.setClass(DoctorListNoFilterActivity.this, SearchActivity.class);
				DoctorListNoFilterActivity.this.startActivity(intent);				
			}
		}, hisDept.getName(), R.drawable.ico_search_blue);
		//设置TabSpec
		TabHost.TabSpec tabSpecTitle = tabHost.newTabSpec("title").setIndicator(getTabItemView("\u6309\u4e13\u5bb6\u9884\u7ea6"));
		// The tab tagged "title" is added first, so it has index 0 in the tab widget.
		tabHost.addTab(tabSpecTitle, DoctorTitleListFragment.class, null);

		TabHost.TabSpec tabSpecTime = tabHost.newTabSpec("time").setIndicator(getTabItemView("\u6309\u65e5\u671f\u9884\u7ea6"));
		tabHost.addTab(tabSpecTime, DoctorTimeListFragment.class, null);
		// The change listener is not registered until initEvent, so the colors are painted here
		// directly for the first selection.
		tabHost.setCurrentTabByTag("title");
		updateTabView();
	}

	@Override
	protected void initEvent() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				tabHost.setCurrentTabByTag(tabId);
				// Repaints the indicators so that only the newly current tab is highlighted.
				updateTabView();
			}
		});
	}

	private View getTabItemView(String tabText) {
		// Inflated with a null parent, so layout attributes on the item's root are not applied.
		View view = layoutInflater.inflate(R.layout.view_doctor_list_tab_item, null);
		TextView textview=(TextView)view.findViewById(R.id.textview);
		textview.setText(tabText);
		
		return view;
	}

	/**
	 * 更新tab的文字和分隔条颜色
	 */
	private void updateTabView(){
		 // Each indicator comes from getTabItemView and so holds R.id.textview and
		 // R.id.tab_divider. The current tab gets color_main text and a blue_button divider; the
		 // rest get gray text and a transparent divider.
		 for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tabWidgetChild = tabHost.getTabWidget().getChildAt(i);
	        TextView tabWidgetTextView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview);
	        View tabDivider = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_divider);
	        if (tabHost.getCurrentTab() == i) {
	        	tabWidgetTextView.setTextColor(this.getResources().getColor(R.color.color_main));
	        	tabDivider.setBackgroundColor(this.getResources().getColor(R.color.blue_button));
	        } else {
	        	tabWidgetTextView.setTextColor(this.getResources().getColor(R.color.gray));
				tabDivider.setBackgroundColor(this.getResources().getColor(R.color.transparent));
	        }
	    }
	}
	
	/**
	 * If there is no intent, hisDept and hisHos stay null.
	 */
	private void getIntentData() {
		Intent intent = super.getIntent();
		if (intent == null) {
			return;
		}
		
		hisDept=(HisDepartmentEntity)intent.getSerializableExtra(INTENT_KEY_HISDEPT);
		hisHos=(HisHospitalEntity)intent.getSerializableExtra(INTENT_KEY_HOSPITAL);
	}

	/**
	 * Public accessor for the department read from the intent; null if the extra was absent.
	 */
	public HisDepartmentEntity getDept() {
		return hisDept;
	}

	/**
	 * Public accessor for the hospital read from the intent; null if the extra was absent.
	 */
	public HisHospitalEntity getHos() {
		return hisHos;
	}
	
	
}
