/*
 * Shows a hospital's departments in two lists: division categories, and the departments of the
 * selected division. initData reads the hospital entity and a flag for the hospital-home link from
 * the Intent, builds both lists and requests the divisions. A successful division load selects the
 * first division and chains a request for its departments. Tapping a division refetches
 * departments for it, tapping a department opens the unfiltered doctor list with the department
 * and hospital, and the home link opens the hospital detail screen. One loading dialog covers the
 * requests and is hidden on success, on failure, or when no service proxy can be made.
 */
package com.neusoft.ihrss.shandong.linyi.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.doctor.DoctorListNoFilterActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.department.DepartmentListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.department.DepartmentSubListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.department.data.DivisionEntity;
import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.ihrss.shandong.linyi.hospital.HospitalDetailActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class DepartmentActivity extends SiActivity {

	// 传参 键 医院实体
	public static final String INTENT_KEY_HOSPITAL = "hospitalData";

	// 传参 键 显示医院主页按钮
	public static final String INTENT_KEY_DISPLAY_MAIN_GO = "hospitalGo";

	// 医院实体
	private HisHospitalEntity hosEntity;
	// 科室大类list
	private List<DivisionEntity> list;
	// 科室list
	private List<HisDepartmentEntity> sublist;
	// 科室大类list——listview
	private ListView listView;
	// 科室list——listview
	private ListView subListView;
	// 科室大类list——适配器
	private DepartmentListAdapter listAdapter;
	// 科室list——适配器
	private DepartmentSubListAdapter subListAdapter;

	private DrugLoadingDialog loadingDialog;

	// 医院主页
	private TextView textViewDetail;

	// 医院主页 分割线
	private View detailDivider;

	// 是否显示 医院主页按钮
	private boolean displayHospitalMain = true;

	/**
	 * Retrofit service that puts the hospital id, and for departments the division id, into the
	 * POST paths; each callback's TypeReference gives the list type to deserialize.
	 */
	public interface FetchDepartmentUnify {

		/**
		 * 医院科室大类列表
		 */
		@POST("/division/v1.0/list/{hosid}.action")
		void getDivisionList(@Path("hosid") Long hosid,NCallback<List<DivisionEntity>> nCallback);
		
		/**
		 * 医院科室列表
		 */
		@POST("/hisdept/v1.0/list/{hosid}/{divisionid}.action")
		void getDepartmentList(@Path("hosid") Long hosid,
				@Path("divisionid") Long divisionid, NCallback<List<HisDepartmentEntity>> nCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_list);

		// initData creates list and sublist, which initEvent hands to the adapters, and it also
		// starts the division request whose callback updates listAdapter.
		initView();

		initData();

		initEvent();
	}

	@Override
	protected void initView() {
		textViewDetail = (TextView) findViewById(R.id.textViewDetail);

		listView = (ListView) findViewById(R.id.listView);
		subListView = (ListView) findViewById(R.id.subListView);

		detailDivider = findViewById(R.id.detailDivider);

		// A single dialog serves both requests, and the isShow checks stop a chained request from
		// showing it twice.
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		getIntentData();

		// 设置标题栏
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击左侧关闭按钮回退事件
						onBackPressed();
					}
				}, hosEntity.getName());

		list = new ArrayList<DivisionEntity>();
		sublist = new ArrayList<HisDepartmentEntity>();
		
		// The link and its divider are hidden only when the caller passes false, because both the
		// field and getBooleanExtra default to true.
		if (!displayHospitalMain) {
			textViewDetail.setVisibility(View.GONE);
			detailDivider.setVisibility(View.GONE);
		} else {
			textViewDetail.setVisibility(View.VISIBLE);
			detailDivider.setVisibility(View.VISIBLE);
		}

		// 查询科室大类list
		getDivisionList();
	}

	@Override
	protected void initEvent() {
		listAdapter = new DepartmentListAdapter(this, list);
		subListAdapter = new DepartmentSubListAdapter(this, sublist);
		listView.setAdapter(listAdapter);
		subListView.setAdapter(subListAdapter);

		// 医院详情Item点击监听
		textViewDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DepartmentActivity.this,
						HospitalDetailActivity.class);
				intent.putExtra("hospitalEntity", hosEntity);
				startActivity(intent);
			}
		});

		// 科室大类Item点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The highlight moves to the tapped division. The current departments are cleared
				// and redrawn at once, so the previous division's rows are not shown while the new
				// request runs.
				listAdapter.setSelection(position);
				listAdapter.notifyDataSetChanged();
				sublist.clear();
				subListAdapter.notifyDataSetChanged();
				getDepartmentList(list.get(position).getId());
			}
		});

		// 科室Item点击监听
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// sublist backs subListAdapter, so position indexes it directly.
				HisDepartmentEntity entity = sublist.get(position);
				
				Intent intent = new Intent();
				intent.setClass(DepartmentActivity.this,
						DoctorListNoFilterActivity.class);
				intent.putExtra("hisDept", entity);
				intent.putExtra("hisHospital", hosEntity);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取传参数
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		if (intent == null) {
			return;
		}
		// 医院实体
		hosEntity = (HisHospitalEntity) intent
				.getSerializableExtra(INTENT_KEY_HOSPITAL);
		// 是否显示医院主页按钮
		displayHospitalMain = intent.getBooleanExtra(INTENT_KEY_DISPLAY_MAIN_GO, true);
	}

	/**
	 * 查询科室大类list
	 */
	private void getDivisionList() {
		// The dialog is shown only if it is not already visible, which lets getDepartmentList
		// reuse it when chained from here.
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		NRestAdapter adapter = new NRestAdapter<FetchDepartmentUnify>(this,
				HttpHelper.loadBaseHttpUrl(this),
				FetchDepartmentUnify.class);
		FetchDepartmentUnify unify = (FetchDepartmentUnify) adapter.create();
		if (unify == null) {
			// No request is sent, so the dialog is hidden here instead of in a callback.
			loadingDialog.hideLoading();
			return;
		}
		// 执行查询
		unify.getDivisionList(hosEntity.getId(), new NCallback<List<DivisionEntity>>(this,
				new TypeReference<List<DivisionEntity>>() {
				}) {

			@Override
			public void onSuccess(int code, List<Header> headers,
					List<DivisionEntity> results) {
				// 返回的医院科室大类List对象
				list.clear();
				// Every division load replaces the whole list and resets the selection to the
				// first division.
				list.addAll(results);
				listView.setItemChecked(0, true);
				// 设置默认选中状态
				listAdapter.setSelection(0);
				// 更新适配器
				listAdapter.notifyDataSetChanged();
				
				// 无科室大类时不再查询科室list
				if (results.isEmpty()) {
					// With no divisions, no department request follows, so the dialog is hidden
					// here.
					if (loadingDialog != null && loadingDialog.isShow()) {
						loadingDialog.hideLoading();
					}
					return;
				}

				// 查询科室list
				getDepartmentList(results.get(0).getId());
			}

			@Override
			public void onFailure(int code, List<Header> headers,
					int nErrorCode, String nErrorMessage, Throwable arg3) {
				// 有错误信息
				if (nErrorCode > -10 && nErrorCode < 10) {
					if (StrUtil.isNotEmpty(nErrorMessage)) {
						Toast.makeText(DepartmentActivity.this,
								nErrorMessage, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(DepartmentActivity.class, nErrorMessage);

				// After a failure no department request is chained, so the dialog is closed here.
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}
	
	/**
	 * 查询科室list
	 * 
	 * @param divisionId
	 *            科室大类id
	 */
	private void getDepartmentList(Long divisionId) {
		// When called from a division tap, the dialog is normally hidden, so it is shown again
		// here.
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		NRestAdapter adapter = new NRestAdapter<FetchDepartmentUnify>(this,
				HttpHelper.loadBaseHttpUrl(this),
				FetchDepartmentUnify.class);
		FetchDepartmentUnify unify = (FetchDepartmentUnify) adapter.create();
		if (unify == null) {
			loadingDialog.hideLoading();
			return;
		}
		// 执行查询
		unify.getDepartmentList(hosEntity.getId(), divisionId, new NCallback<List<HisDepartmentEntity>>(this,
				new TypeReference<List<HisDepartmentEntity>>() {
				}) {

			@Override
			public void onSuccess(int code, List<Header> headers,
					List<HisDepartmentEntity> results) {
				// 返回的医院科室List对象
				sublist.clear();
				// The results replace sublist rather than extend it, so it holds only the most
				// recently received division's departments.
				sublist.addAll(results);
				// 更新适配器
				subListAdapter.notifyDataSetChanged();
				
				// This closes the dialog for the whole division-then-department chain, or for a
				// single division tap.
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}

			@Override
			public void onFailure(int code, List<Header> headers,
					int nErrorCode, String nErrorMessage, Throwable arg3) {
				// 有错误信息
				if (nErrorCode > -10 && nErrorCode < 10) {
					if (StrUtil.isNotEmpty(nErrorMessage)) {
						Toast.makeText(DepartmentActivity.this,
								nErrorMessage, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(DepartmentActivity.class, nErrorMessage);

				// On failure sublist stays empty if a tap had just cleared it; otherwise it keeps
				// its earlier rows.
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}

}
