/*
 * Shows the doctors of one department, ordered by title, in a list that can be pulled from either
 * end. onCreate runs initView, initData and initEvent in that order, then loads page 1. A pull
 * down reloads page 1 and replaces the list; a pull up requests the page after currentPage and
 * appends. Each response updates currentPage from the server's page number, and every outcome,
 * including a missing REST proxy, ends the pull.
 */
package com.neusoft.ihrss.shandong.linyi.doctor;

import android.os.Bundle;
import android.view.View;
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
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.doctor.DoctorTitleListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.DoctorFilterData;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.DoctorOrderType;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.HisDoctorEntity;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 一个科室（传参 deptid）的医生列表：下拉刷新，上拉加载下一页
 */
public class DoctorListFilterActivity extends SiActivity {

    // 传参 键 科室ID
    public static final String INTENT_KEY_DEPTID = "deptid";

    /**
     * Defaults to 0 when the intent carries no department id.
     */
    private long deptId;

    private PullToRefreshListView listView;

    private ListView realListView;

    private RelativeLayout emptyView;

    private List<HisDoctorEntity> docList;

    private DoctorTitleListAdapter docAdapter;

    /**
     * Last page number the server reported; a pull up asks for one past it.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_doctor_title_list);

        initView();
        initData();
        initEvent();

        getDoctorList(false);
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.doctorListView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        // BOTH enables pull down to refresh and pull up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        realListView = listView.getRefreshableView();
    }

    @Override
    protected void initData() {
        deptId = getIntent().getLongExtra(INTENT_KEY_DEPTID, 0);
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.activity_doctor_list_filter_title));
        // Created before initEvent hands it to the adapter; the activity then changes this same
        // list and notifies the adapter.
        docList = new ArrayList<HisDoctorEntity>();
    }

    @Override
    protected void initEvent() {
        // Hidden until a load comes back empty.
        emptyView.setVisibility(View.GONE);
        docAdapter = new DoctorTitleListAdapter(this, docList, null, null);
        listView.setAdapter(docAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDoctorList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDoctorList(true);
            }
        });
    }

    /**
     * 查询医生列表
     *
     * @param isAddToLast 是否在列表底部追加下一页
     */
    private void getDoctorList(final boolean isAddToLast) {
        // With currentPage 3 a pull up requests page 4, while a pull down always requests page 1.
        int page = isAddToLast ? currentPage + 1 : 1;
        DoctorListNoFilterActivity.FetchDoctorUnify unify = new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
        // Without a proxy the pull is still closed so the indicator does not stay open.
        if (unify == null) {
            listView.onRefreshComplete();
            return;
        }
        unify.getDoctorList(0, deptId, DoctorOrderType.title, page, new DoctorFilterData(),
                new NCallback<PaginationEntity<HisDoctorEntity>>(this, new TypeReference<PaginationEntity<HisDoctorEntity>>() {
                }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisDoctorEntity> doctorPageEntity) {
                // Only a refresh clears; an append keeps earlier pages ahead of the new one.
                if (!isAddToLast) {
                    docList.clear();
                }
                if (doctorPageEntity != null) {
                    // The page comes from the response, not from the value that was requested.
                    currentPage = doctorPageEntity.getPageNo();
                    docList.addAll(doctorPageEntity.getList());
                }
                docAdapter.notifyDataSetChanged();
                if (docList.isEmpty()) {
                    // The empty view is attached only after an empty result; from then on the list
                    // shows or hides it itself.
                    realListView.setEmptyView(emptyView);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                // A toast appears only for an errorCode from -9 to 9 with a non-empty message;
                // every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(DoctorListFilterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorListFilterActivity.class, errorMessage);
                // currentPage is left unchanged, so the next pull up asks for the same page again.
                listView.onRefreshComplete();
            }
        });
    }
}
