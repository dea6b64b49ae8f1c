/*
 * Shows the doctors of one department who can be booked on a chosen visiting date, requested in
 * title order and paged. The first time the view is built, getDaysPre asks the server for bookable
 * dates, fills the date grid, selects the first date and loads page 1 of doctors for it. Tapping a
 * grid cell, or returning from CalendarMoreActivity with a date, writes that day into
 * doctorFilterData's seeDate and reloads from page 1. Pull-down replaces the list with page 1, and
 * pull-up appends the page after currentPage. Department and hospital come from the host
 * DoctorListNoFilterActivity, and the inflated layout is kept and reused.
 */
package com.neusoft.ihrss.shandong.linyi.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.neusoft.ihrss.shandong.linyi.doctor.CalendarMoreActivity;
import com.neusoft.ihrss.shandong.linyi.doctor.DoctorListNoFilterActivity;
import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;
import com.neusoft.ihrss.shandong.linyi.function.doctor.DoctorScheduleGridAdapter;
import com.neusoft.ihrss.shandong.linyi.function.doctor.DoctorTitleListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.DoctorFilterData;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.DoctorOrderType;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.HisDoctorEntity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

public class DoctorTimeListFragment extends SiFragment {


    /** 弹出日历选择界面的requestCode */
    private static final int REQUEST_CODE_DATE = 0;
    /** 界面未切换的情况下复用布局 */
    private View mView;
    /**
     * Reassigned on every onCreateView and used as the Context for requests, adapters and dialogs;
     * initData also casts it to DoctorListNoFilterActivity.
     */
    private Activity mActivity;
    private LayoutInflater inflater;

    private PullToRefreshListView listView;
    private RelativeLayout emptyView;
    /**
     * The inner ListView of the pull-to-refresh wrapper; emptyView is attached to it only once
     * there is nothing to show.
     */
    private ListView realListView;
    private DoctorTitleListAdapter docAdapter;
    /**
     * The list given to docAdapter; callbacks clear it or append to it in place and then call
     * notifyDataSetChanged.
     */
    private List<HisDoctorEntity> docList;
    /**
     * Page number last reported by the server, starting at 1; pull-up requests currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * One instance reused for every request; its seeDate is set by the first loaded date, a grid
     * tap or a calendar result, and is sent with each doctor query.
     */
    private DoctorFilterData doctorFilterData;
    /** 科室 */
    private HisDepartmentEntity hisDept;
    private HisHospitalEntity hisHos;
    /** 放日期的GridView */
    private GridView gridViewDate;
    /** 更多日期按钮 */
    private TextView textViewMore;
    /** 可预约的日期 */
    private List<Date> days;
    /**
     * Full yyyy-MM-dd form used for seeDate in the request filter.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Short MM-dd form used only for the label on textViewMore after a calendar pick.
     */
    private SimpleDateFormat dateFormatGrid;
    /**
     * Holds the highlighted grid position; 0 after dates load, a tapped index, or -1 when the date
     * came from the calendar instead.
     */
    private DoctorScheduleGridAdapter daysAdapter;
    /** 日期选择布局 */
    private LinearLayout layoutDatePick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        this.inflater = inflater;
        // Setup and the first date request run only once; later calls return the same view with
        // its lists and selection intact.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_doctor_time_list, container, false);
            initView();
            initData();
            initEvent();
            getDaysPre();
        }

        // An Android view cannot be added to a second parent, so the kept view is detached from
        // any previous container before being returned.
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
        textViewMore = (TextView) mView.findViewById(R.id.textViewMore);
        gridViewDate = (GridView) mView.findViewById(R.id.gridViewDate);
        layoutDatePick = (LinearLayout) mView.findViewById(R.id.layoutDatePick);
        // 设置下拉，上拉都有的模式
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置刷新时，不禁用滑动操作
        listView.setScrollingWhileRefreshingEnabled(true);
        realListView = listView.getRefreshableView();
        docList = new ArrayList<>();
        doctorFilterData = new DoctorFilterData();
        days = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormatGrid = new SimpleDateFormat("MM-dd");
    }

    @Override
    protected void initData() {
        // The host must be DoctorListNoFilterActivity or this cast throws; initView has already
        // run, and initEvent relies on hisDept and hisHos being set here.
        hisDept = ((DoctorListNoFilterActivity) mActivity).getDept();
        hisHos = ((DoctorListNoFilterActivity) mActivity).getHos();
    }

    @Override
    protected void initEvent() {
        // Kept hidden at first so the empty message does not flash while the date and doctor
        // requests are still running.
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

        daysAdapter = new DoctorScheduleGridAdapter(mActivity, days);
        gridViewDate.setAdapter(daysAdapter);
        gridViewDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the highlight to the tapped day; the invalidate call makes the grid redraw
                // its cells so the old highlight is cleared.
                daysAdapter.setSelectItem(position);
                daysAdapter.notifyDataSetInvalidated();
                // Restores the plain label in case an earlier calendar pick had replaced it with a
                // weekday and date.
                textViewMore.setText("更多");
                Date date = days.get(position);
                doctorFilterData.setSeeDate(dateFormat.format(date));
                getDoctorList(false);
            }
        });


        // Opens the calendar for this department. The chosen date comes back through
        // onActivityResult under REQUEST_CODE_DATE.
        textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, CalendarMoreActivity.class);
                intent.putExtra("hisDeptId", hisDept.getId());
                startActivityForResult(intent, REQUEST_CODE_DATE);
            }
        });
    }

    /**
     * Get days pre.
     * [获取可以预约的日期]
     */
    private void getDaysPre() {
        DoctorListNoFilterActivity.FetchDoctorUnify unify = new NRestAdapter<>(mActivity, HttpHelper.loadBaseHttpUrl(mActivity), DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
        // When no service can be built, the spinner is stopped and the date grid keeps its current
        // contents.
        if (unify == null) {
            listView.onRefreshComplete();
            return;
        }
        // Requests the bookable dates for this department; the result feeds days and, through it,
        // the first doctor query.
        unify.getDaysPre(0, hisDept.getId(), 6, new NCallback<List<Date>>(mActivity, new TypeReference<List<Date>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<Date> dates) {
                // A null body leaves days and the picker unchanged, so no doctor request follows.
                if (dates != null) {
                    days.clear();
                    // days is already cleared, so with no dates the picker is hidden and seeDate
                    // stays empty, which makes any later getDoctorList return at its guard.
                    if (dates.isEmpty()) {
                        layoutDatePick.setVisibility(View.GONE);
                        realListView.setEmptyView(emptyView);
                    } else {
                        days.addAll(dates);
                        // The first date is preselected and its yyyy-MM-dd value becomes seeDate
                        // before page 1 is requested, so the list always matches the highlighted
                        // cell.
                        daysAdapter.setSelectItem(0);
                        Date date = days.get(0);
                        doctorFilterData.setSeeDate(dateFormat.format(date));
                        daysAdapter.notifyDataSetChanged();
                        layoutDatePick.setVisibility(View.VISIBLE);
                        getDoctorList(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                // Only error codes from -9 to 9 that come with a message are shown as a toast; for
                // example code 5 with text is shown, while code 500 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorTitleListFragment.class, errorMessage);
                listView.onRefreshComplete();
                // Without dates no query can be filtered, so the picker is hidden and the empty
                // view takes over the list.
                layoutDatePick.setVisibility(View.GONE);
                realListView.setEmptyView(emptyView);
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
        // 没有可选择的日期
        if (StrUtil.isEmpty(doctorFilterData.getSeeDate())) {
            // This also covers a pull gesture made before any date has loaded; the spinner is
            // stopped and no request is sent.
            listView.onRefreshComplete();
            realListView.setEmptyView(emptyView);
            return;
        }

        // A refresh always asks for page 1; an append asks for the next one, for example page 3
        // after currentPage became 2.
        int page = 1;
        if (isAddToLast) {
            // 底部添加分页获取的数据，新加载的页数是当前页数加一
            page = currentPage + 1;
        }

        DoctorListNoFilterActivity.FetchDoctorUnify unify = new NRestAdapter<>(mActivity, HttpHelper.loadBaseHttpUrl(mActivity), DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
        if (unify == null) {
            listView.onRefreshComplete();
            return;
        }
        unify.getDoctorList(0, hisDept.getId(), DoctorOrderType.title, page, doctorFilterData, new NCallback<PaginationEntity<HisDoctorEntity>>(mActivity, new TypeReference<PaginationEntity<HisDoctorEntity>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisDoctorEntity> doctorPageEntity) {
                // Only a refresh clears the list; an append keeps the pages already shown and adds
                // the new one below them.
                if (!isAddToLast) {
                    docList.clear();
                }
                if (doctorPageEntity != null) {
                    // Paging follows the page number the server echoes back, not the number that
                    // was requested.
                    currentPage = doctorPageEntity.getPageNo();
                    docList.addAll(doctorPageEntity.getList());
                }

                docAdapter.notifyDataSetChanged();
                // The dialog appears whenever the list is still empty after a response, including
                // when an append to an empty list returns nothing.
                if (docList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                    showEmptyDialog();
                }
                // Called on each success path so the pull header always closes.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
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
        // Not cancelable, so back or an outside touch does not close it; only the confirm button
        // dismisses it.
        new MaterialDialog.Builder(mActivity).title(R.string.prompt_alert).content(R.string.activity_doctor_list_empty_alert).positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).cancelable(false).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the calendar screen is handled; any other code or a cancel
        // leaves the current date and list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DATE) {
            Calendar cal = (Calendar) data.getSerializableExtra("date");
            String weekday = "";
            // Maps the Calendar weekday constant to its Chinese label; for an unexpected value the
            // label stays empty.
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    weekday = "周日";
                    break;
                case Calendar.MONDAY:
                    weekday = "周一";
                    break;
                case Calendar.TUESDAY:
                    weekday = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    weekday = "周三";
                    break;
                case Calendar.THURSDAY:
                    weekday = "周四";
                    break;
                case Calendar.FRIDAY:
                    weekday = "周五";
                    break;
                case Calendar.SATURDAY:
                    weekday = "周六";
                    break;
                default:
                    break;
            }
            // The More button shows the picked day on two lines, for example 周三 on the first and
            // the month-day in MM-dd form on the second.
            textViewMore.setText(weekday + "\n" + dateFormatGrid.format(cal.getTime()));
            // -1 leaves no grid cell highlighted, because the date now comes from the calendar
            // rather than from the grid.
            daysAdapter.setSelectItem(-1);
            daysAdapter.notifyDataSetInvalidated();
            // The picked day replaces seeDate, and the list reloads from page 1 for it.
            doctorFilterData.setSeeDate(dateFormat.format(cal.getTime()));
            getDoctorList(false);
        }
    }

    @Override
    public <T> void setData(T data) {

    }

}
