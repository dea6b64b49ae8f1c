/*
 * Shows the doctors of one department in title order as a paged, pull-to-refresh list, with no
 * date filter. The first time the view is built, page 1 is requested at once. Pull-down replaces
 * the list with page 1, and pull-up appends the page after currentPage. Department and hospital
 * come from the host DoctorListNoFilterActivity, and the inflated layout is kept and reused.
 */
package com.neusoft.ihrss.shandong.linyi.doctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiFragment;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.doctor.DoctorListNoFilterActivity;
import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;
import com.neusoft.ihrss.shandong.linyi.function.doctor.DoctorTitleListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.DoctorFilterData;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.DoctorOrderType;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.HisDoctorEntity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class DoctorTitleListFragment extends SiFragment {


    /** 界面未切换的情况下复用布局 */
    private View mView;
    /**
     * Reassigned on every onCreateView and used as the Context for requests, the adapter and the
     * dialog; initData also casts it to the host activity.
     */
    private Activity mActivity;
    private LayoutInflater inflater;

    private PullToRefreshListView listView;
    private RelativeLayout emptyView;
    private ListView realListView;
    private DoctorTitleListAdapter docAdapter;
    private List<HisDoctorEntity> docList;
    /**
     * Page number last reported by the server, starting at 1; pull-up asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Created empty and never changed here, so every query is sent with a blank filter.
     */
    private DoctorFilterData doctorFilterData;
    /** 科室 */
    private HisDepartmentEntity hisDept;
    private HisHospitalEntity hisHos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        this.inflater = inflater;
        // Setup and the first load run only on the first call; later calls reuse the view with its
        // list intact.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_doctor_title_list, container, false);
            initView();
            initData();
            initEvent();
            // Runs after initEvent so the adapter exists before the response reaches the list.
            getDoctorList(false);
        }

        // An Android view cannot have two parents, so the kept view is detached from any previous
        // container before being returned.
        ViewGroup vg = (ViewGroup) mView.getParent();
        if (vg != null) {
            vg.removeView(mView);
        }
        return mView;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.doctorListView);
        emptyView = (RelativeLayout)mView.findViewById(R.id.emptyView);

        // 设置下拉，上拉都有的模式
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置刷新时，不禁用滑动操作
        listView.setScrollingWhileRefreshingEnabled(true);
        realListView = listView.getRefreshableView();
        docList = new ArrayList<>();
        doctorFilterData = new DoctorFilterData();
    }

    @Override
    protected void initData() {
        // The host must be DoctorListNoFilterActivity or this cast throws; the adapter built in
        // initEvent and the request both need hisDept.
        hisDept = ((DoctorListNoFilterActivity) mActivity).getDept();
        hisHos = ((DoctorListNoFilterActivity) mActivity).getHos();
    }

    @Override
    protected void initEvent() {
        // Hidden until a response proves the list is empty, so the empty message does not flash
        // during the first load.
        emptyView.setVisibility(View.GONE);

        docAdapter = new DoctorTitleListAdapter(mActivity, docList, hisHos, hisDept);
        listView.setAdapter(docAdapter);
        // 刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the loading header with the current date and time before reloading page
                // 1.
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // 刷新列表
                getDoctorList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // 获取下一页的数据
                getDoctorList(true);
            }
        });

    }

    /**
     * Get doctor list.
     * [获取医生列表]
     *
     * @param isAddToLast 是否在列表底部追加下一页
     */
    private void getDoctorList(final boolean isAddToLast) {
        // A refresh asks for page 1; an append asks for the next page, for example page 2 while
        // currentPage is 1.
        int page = 1;
        if (isAddToLast) {
            // 底部添加分页获取的数据，新加载的页数是当前页数加一
            page = currentPage + 1;
        }

        DoctorListNoFilterActivity.FetchDoctorUnify unify = new NRestAdapter<>(mActivity, HttpHelper.loadBaseHttpUrl(mActivity), DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
        // When no service can be built, the spinner is stopped and the list stays as it was.
        if (unify == null) {
            listView.onRefreshComplete();
            return;
        }
        // Always sorted by title and filtered only by department.
        unify.getDoctorList(0, hisDept.getId(), DoctorOrderType.title, page, doctorFilterData, new NCallback<PaginationEntity<HisDoctorEntity>>(mActivity, new TypeReference<PaginationEntity<HisDoctorEntity>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisDoctorEntity> doctorPageEntity) {
                // Only a refresh clears the list; an append keeps the pages already shown.
                if (!isAddToLast) {
                    docList.clear();
                }
                if (doctorPageEntity != null) {
                    // The next append follows the page number the server returns, not the number
                    // that was requested.
                    currentPage = doctorPageEntity.getPageNo();
                    docList.addAll(doctorPageEntity.getList());
                }

                docAdapter.notifyDataSetChanged();
                // An empty result attaches the empty view and opens a dialog that only its confirm
                // button can close.
                if (docList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                    showEmptyDialog();
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                // Only error codes from -9 to 9 that come with a message are shown as a toast; any
                // other failure is only logged, and the spinner is stopped either way.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorTitleListFragment.class, errorMessage);
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Show empty dialog.
     * [展示搜索为空dialog]
     */
    private void showEmptyDialog() {
        new MaterialDialog.Builder(mActivity).title(R.string.prompt_alert).content(R.string.activity_doctor_list_empty_alert).positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).cancelable(false).show();
    }

    @Override
    public <T> void setData(T data) {

    }

}
