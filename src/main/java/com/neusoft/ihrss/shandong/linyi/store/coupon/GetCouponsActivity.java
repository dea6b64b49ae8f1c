/*
 * Shows the coupons a store offers and lets the user claim them, with the store id taken from the
 * "storeid" intent extra. onCreate builds the views, reads the id, wires the list and fetches
 * coupons once; each pull-down repeats that fetch. Fetch results replace the shared couponsList in
 * place, and the adapter wraps that same list, so notifyDataSetChanged is enough to redraw.
 * Tapping a coupon whose status is 1 sends a claim; success marks that entry status 2 locally,
 * while failure reloads the whole list from the server.
 */
package com.neusoft.ihrss.shandong.linyi.store.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.coupon.CouponGetListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.coupon.data.CouponEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 文件描述：领取优惠券的Activity类
 *
 */
public class GetCouponsActivity extends SiActivity {
    /** 优惠券列表 */
    private PullToRefreshListView couponsListView;
    private ListView realListView;
    private List<CouponEntity> couponsList;
    private CouponGetListAdapter mCouponsAdapter;
    private TextView textViewCouponslistEmpty;
    private DrugLoadingDialog loadingDialog;
    /** 默认商家id */
    private String storeId;

    /**
     * 文件描述：重写的onCreate函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_getcoupons);
        initView();
        initData();
        initEvent();
        fetchCouponsByStoreId();
    }

    @Override
    protected void initView() {
        couponsListView = (PullToRefreshListView) findViewById(R.id.couponsListView);
        // Only pull-down is enabled, which is why onPullUpToRefresh below is left empty.
        couponsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        couponsListView.setScrollingWhileRefreshingEnabled(true);
        // The inner ListView is kept so the scroll listener and empty view can be set on it
        // directly.
        realListView = couponsListView.getRefreshableView();
        // 没有优惠券视图
        textViewCouponslistEmpty = (TextView) findViewById(R.id.textViewCouponslistEmpty);
        // One dialog is created here and reused for every claim request.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED to the caller before closing.
                setResult(RESULT_CANCELED);
                finish();
            }
        }, getResources().getString(R.string.activity_coupon_getcoupons_title));
        // Created before initEvent so the adapter and every later fetch share this one list
        // instance.
        couponsList = new ArrayList<CouponEntity>();
    }

    @Override
    protected void initEvent() {
        // Hidden at start so the empty-state text does not flash before the first fetch returns.
        textViewCouponslistEmpty.setVisibility(View.GONE);
        mCouponsAdapter = new CouponGetListAdapter(this, couponsList);
        couponsListView.setAdapter(mCouponsAdapter);
        couponsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current moment with abbreviated date and time for the "last
                // refreshed" label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                couponsListView.getLoadingLayoutProxy().setLastUpdatedLabel(GetCouponsActivity.this.getString(R.string.pulltorefresh_last_refresh) + label);
                fetchCouponsByStoreId();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Image loading is paused both while the list is dragged and while it flings.
        realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        couponsListView.setOnItemClickListener(itemClickLisener);
    }

    /**
     * 获取Intent数据（商家id）. <br>
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        // An empty or missing id also closes the screen with RESULT_CANCELED.
        storeId = intent.getStringExtra("storeid");
        if (StrUtil.isEmpty(storeId)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 查询优惠券
     */
    private void fetchCouponsByStoreId() {
        // A persistent cookie store is attached so the request carries the stored session cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        CouponNetOperate opera = new NRestAdapter<CouponNetOperate>(this, HttpHelper.loadStoreHttpUrl(this), CouponNetOperate.class).setCookie(cookieStore).create();
        // If no adapter can be created, the refresh spinner is still stopped so the list does not
        // stay stuck refreshing.
        if (opera == null) {
            couponsListView.onRefreshComplete();
            return;
        }
        opera.getMerchantCoupon(storeId, new NCallback<List<CouponEntity>>(this, new TypeReference<List<CouponEntity>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<CouponEntity> result) {
                // A null result leaves the current list untouched, but the adapter and the spinner
                // are still updated.
                if (result != null) {
                    couponsList.clear();
                    couponsList.addAll(result);
                }
                mCouponsAdapter.notifyDataSetChanged();
                if (couponsList.isEmpty()) {
                    // Set only once the list is found empty; the ListView then shows this text
                    // whenever the adapter has no rows.
                    realListView.setEmptyView(textViewCouponslistEmpty);
                }
                couponsListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorDesp, Throwable throwable) {
                // Only error codes from -9 to 9 show their message to the user; for example code 5
                // shows a toast, while 404 is only logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorDesp)) {
                        Toast.makeText(GetCouponsActivity.this, errorDesp, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(GetCouponsActivity.class, errorDesp);
                couponsListView.onRefreshComplete();
            }
        });
    }

    /**
     * 点击领取优惠券
     *
     * @param couponId 优惠券Id
     */
    // 领取优惠券
    private void getCoupon(final Long couponId) {
        // Claims use the same store base URL and cookie store as the list fetch.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        CouponNetOperate opera = new NRestAdapter<CouponNetOperate>(this, HttpHelper.loadStoreHttpUrl(this), CouponNetOperate.class).setCookie(cookieStore).create();
        if (opera == null) {
            couponsListView.onRefreshComplete();
            return;
        }
        // The isShow check stops a second show call when a claim is sent while one is already
        // running.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        opera.bindCoupon(couponId, new NCallback<Boolean>(this, new TypeReference<Boolean>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean result) {
                if (result != null) {
                    // A false or null result changes nothing locally, but the spinner and dialog
                    // are still cleared below.
                    if (result) {
                        int size = couponsList.size();
                        for (int i = 0; i < size; i++) {
                            // Adapter index i and list index i refer to the same entry because the
                            // adapter wraps couponsList.
                            CouponEntity couponEntity = (CouponEntity) mCouponsAdapter.getItem(i);
                            if (couponId.equals(couponEntity.getId())) {
                                // Status 2 marks the coupon as claimed, so the click handler no
                                // longer sends a claim for it.
                                couponEntity.setStatus(2);
                                couponsList.set(i, couponEntity);
                                break;
                            }
                        }
                        Toast.makeText(GetCouponsActivity.this, R.string.activity_coupon_getcoupons_success, Toast.LENGTH_LONG).show();
                    }
                }
                // Runs for every success result so the list redraws after the status change.
                mCouponsAdapter.notifyDataSetChanged();
                couponsListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorDesp, Throwable throwable) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorDesp)) {
                        Toast.makeText(GetCouponsActivity.this, errorDesp, Toast.LENGTH_LONG).show();
                    }
                }
                couponsListView.onRefreshComplete();
                // The dialog is hidden before the reload so the list fetch that follows does not
                // run under it.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                LogUtil.e(GetCouponsActivity.class, errorDesp);
                // 进行重新查询优惠券
                fetchCouponsByStoreId();
            }
        });
    }

    AdapterView.OnItemClickListener itemClickLisener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One is subtracted from the list position; for example tapping position 1 reads
            // adapter item 0, which fits a list with one row placed before the coupons.
            final CouponEntity couponEntity = (CouponEntity) mCouponsAdapter.getItem(position - 1);
            // Only status 1 starts a claim; taps on any other status are ignored.
            if (couponEntity.getStatus() == 1) {
                getCoupon(couponEntity.getId());
            }
        }
    };

}
