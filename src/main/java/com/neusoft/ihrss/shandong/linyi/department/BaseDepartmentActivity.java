/*
 * Shows a paged, pull-to-refresh list of departments that match a keyword passed in the launching
 * Intent. onCreate runs initView, initData and initEvent, then loads page one. Pulling down
 * reloads page one, and pulling up asks for the page after currentPage, both through getDeptList.
 * getDeptList posts the shared FilterDTO, carrying the keyword and the current city id, to the
 * search endpoint. Its callback then replaces or extends deptList, which the adapter displays, and
 * tapping a row opens the doctor filter screen with that department's id.
 */
package com.neusoft.ihrss.shandong.linyi.department;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.doctor.DoctorListFilterActivity;
import com.neusoft.ihrss.shandong.linyi.doctor.DoctorSearchListActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.department.BaseDepartmentListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.department.data.BaseDeptEntity;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.function.search.data.FilterDTO;
import com.neusoft.ihrss.shandong.linyi.function.search.data.SResultDTO;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public class BaseDepartmentActivity extends SiActivity {

	// 传参 键 关键字
	public static final String INTENT_KEY_KEYWORDS = "keywords";

	// 关键字
	private String keywords;

	// 当前停留页码
	private int currentPage = 1;

	// 列表view
	private PullToRefreshListView listView;

	// 真实列表view
	private ListView realListView;

	// 列表数据集
	private List<BaseDeptEntity> deptList;

	// 列表适配器
	private BaseDepartmentListAdapter deptAdapter;

	// 查询条件
	private FilterDTO filter;

	// 空数据View
	private RelativeLayout emptyView;

	/**
	 * Retrofit service whose search call puts the page number into the path and sends the filter
	 * as the POST body.
	 */
	public interface FetchUnify {

		/**
		 * 科室查询 相似匹配
		 * 
		 * @param pageno
		 * @param filter
		 * @param nCallback
		 */
		@POST("/search/v1.0/search/{pageno}.action")
		void search(@Path("pageno") int pageno,
				@Body FilterDTO filter, NCallback<SResultDTO> nCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_base_list);

		// The order matters: initView creates deptList and finds emptyView before initEvent builds
		// the adapter on deptList, and initData creates filter before getDeptList uses it.
		initView();

		initData();

		initEvent();

		// 查询列表数据
		getDeptList(false);
	}

	@Override
	protected void initView() {
		// 列表View
		listView = (PullToRefreshListView) findViewById(R.id.deptListView);
		emptyView = (RelativeLayout) findViewById(R.id.emptyView);
		// BOTH enables the two gestures handled in initEvent: pull down to reload and pull up for
		// the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setScrollingWhileRefreshingEnabled(true);
		// The inner ListView is kept so the success callback can attach emptyView to it.
		realListView = listView.getRefreshableView();
		// 列表集合
		deptList = new ArrayList<BaseDeptEntity>();
	}

	@Override
	protected void initData() {
		// 获取传参数
		getIntentData();
		// 查询条件
		filter = new FilterDTO();
		filter.setSearchType(FilterDTO.SearchType.DEPT);
		filter.setKeyword(keywords);
		// 设置标题栏
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击左侧关闭按钮回退事件
						onBackPressed();
					}
				}, getResources().getString(
						R.string.activity_dept_list_title_default));
	}

	@Override
	protected void initEvent() {
		// 隐藏空数据View
		emptyView.setVisibility(View.GONE);
		// 实例列表适配器
		deptAdapter = new BaseDepartmentListAdapter(this, deptList);
		// The adapter is built on this same deptList instance, so updates are made by clearing or
		// adding to it and calling notifyDataSetChanged; assigning a new list would not reach the
		// adapter.
		listView.setAdapter(deptAdapter);
		// 下拉刷新上拉加载
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label is the current time as an abbreviated date and time, shown after the
				// last-refresh text.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.pulltorefresh_last_refresh) + label);
				// 查询列表数据
				getDeptList(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.pulltorefresh_last_refresh) + label);
				// 查询列表数据
				getDeptList(true);
			}
		});
		// 列表项点击效果
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(BaseDepartmentActivity.this,
						DoctorListFilterActivity.class);
				// The department id is read from the tapped item of the inner ListView's adapter
				// and sent under the "deptid" key.
				intent.putExtra(
						"deptid",
						((BaseDeptEntity) (listView
								.getRefreshableView().getAdapter().getItem(position)))
								.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取科室数据
	 * 
	 * @param isAddToLast
	 */
	private void getDeptList(final boolean isAddToLast) {
		// 当前页码初始化
		int pageNo = 1;
		// A reload always asks for page 1, and an append asks for currentPage + 1, so page 3
		// follows a last-loaded page 2. currentPage changes only on success, so a failed append
		// asks for the same page next time.
		if (isAddToLast) {
			pageNo = currentPage + 1;
		}
		NRestAdapter adapter = new NRestAdapter<FetchUnify>(this,
				HttpHelper.loadBaseHttpUrl(this), FetchUnify.class);
		FetchUnify unify = (FetchUnify) adapter.create();
		// Without a service proxy no callback will run, so the refresh indicator is stopped here.
		if (unify == null) {
			listView.onRefreshComplete();
			return;
		}

		// The city id is read again for every request, so each query uses the city selected at
		// that moment.
		filter.setCity(CityUtils.getCityId(this));
		// 执行查询
		unify.search(pageNo, filter, new NCallback<SResultDTO>(this,
				new TypeReference<SResultDTO>() {
				}) {

			@Override
			public void onSuccess(int code, List<Header> headers,
					SResultDTO results) {
				// On a reload the old rows are cleared only when the response arrives, and they
				// are cleared even if results or its department page is null.
				if (!isAddToLast) {
					deptList.clear();
				}
				if (null != results) {
					// 返回的科室List对象
					PaginationEntity<BaseDeptEntity> departList = results
							.getDepts();
					// 判断返回的科室List对象
					if (null != departList) {
						// currentPage takes the page number reported in the response, which
						// becomes the base for the next pull-up.
						currentPage = departList.getPageNo();
						deptList.addAll(departList.getList());
					}
				}
				// 更新适配器
				deptAdapter.notifyDataSetChanged();

				// emptyView is attached only when the list ends up empty, and it stays attached to
				// the ListView for later loads.
				if (deptList.isEmpty()) {
					// 空数据时响应
					realListView.setEmptyView(emptyView);
				}

				// 隐藏加载响应
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int code, List<Header> headers,
					int nErrorCode, String nErrorMessage, Throwable arg3) {
				// 有错误信息
				if (nErrorCode > -10 && nErrorCode < 10) {
					if (StrUtil.isNotEmpty(nErrorMessage)) {
						Toast.makeText(BaseDepartmentActivity.this,
								nErrorMessage, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(DoctorSearchListActivity.class, nErrorMessage);
				// 隐藏加载响应
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * 获取传参数
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		// With no Intent, keywords stays null and the filter is sent with a null keyword.
		if (intent == null) {
			return;
		}
		// 关键字
		keywords = intent.getStringExtra(INTENT_KEY_KEYWORDS);
	}
}
