/*
 * Shows a pull-to-refresh list of stores near the user's default address, with entries to orders,
 * drug search, the full store list and the cart. Each resume asks DefaultPointAgent for the
 * address; on success its coordinates go into the shared StoreFilterData and page one of stores is
 * requested, and on failure the empty view is shown, which retries the address fetch when tapped.
 * Pulling down also reloads page one. The shared list is created in initData, handed to the
 * adapter in initEvent and refilled by the request callbacks.
 */
package com.neusoft.ihrss.shandong.linyi.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.address.DefaultPointAgent;
import com.neusoft.ihrss.shandong.linyi.function.address.data.AddressEntity;
import com.neusoft.ihrss.shandong.linyi.function.drugcart.DrugcartCountAgent;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreEntity;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreFilterData;
import com.neusoft.ihrss.shandong.linyi.store.drugcart.DrugCartActivity;
import com.neusoft.ihrss.shandong.linyi.store.drugsearch.DrugSearchActivity;
import com.neusoft.ihrss.shandong.linyi.store.order.OrderListActivity;
import com.neusoft.ihrss.shandong.linyi.store.storedetail.adapter.StoreDetailListLiteAdapter;
import com.neusoft.ihrss.shandong.linyi.store.storelist.StoreDetailListActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class StoreListActivity extends SiActivity {

    private PullToRefreshListView storeListView;
    private ListView realListView;
    private StoreDetailListLiteAdapter storeListAdapter;
    private RelativeLayout orderLayout;
    private RelativeLayout searchLayout;
    private TextView moreLink;
    private DefaultPointAgent defaultPointAgent;
    private RelativeLayout emptyView;
    /**
     * Filter sent with each store request; putAddressData fills its latitude and longitude, and
     * getStorelist clears its name before each request so no name filter is sent.
     */
    private StoreFilterData storeFilterData = new StoreFilterData();
    /**
     * Callbacks clear or append to this list in place and then notify the adapter that was given
     * it in initEvent.
     */
    private List<StoreEntity> list;
    /**
     * Page number last reported by the server; it is used only when a request asks to append the
     * next page.
     */
    private int currentPage = 1;
    private FloatingActionButton fabCart;
    private DrugcartCountAgent drugcartCountAgent;
    private TextView fabCartCount;
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        // Order matters: initEvent uses the views from initView and builds the adapter from the
        // list that initData creates.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        storeListView = (PullToRefreshListView) findViewById(R.id.storeListView);
        // Only pulling from the top triggers a refresh, and scrolling remains possible while it
        // runs.
        storeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        storeListView.setScrollingWhileRefreshingEnabled(true);
        realListView = storeListView.getRefreshableView();
        orderLayout = (RelativeLayout) findViewById(R.id.orderLayout);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        moreLink = (TextView) findViewById(R.id.moreLink);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        fabCart = (FloatingActionButton) findViewById(R.id.fabCart);
        fabCartCount = (TextView) findViewById(R.id.fabCartCount);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.storelist_title));
        defaultPointAgent = new DefaultPointAgent(this) {
            @Override
            protected void onGetDataSuccess(AddressEntity addressEntity) {
                putAddressData(addressEntity);
            }

            @Override
            protected void onGetDataFailure() {
                // Without an address no store request is made, so the empty view is shown as the
                // prompt to retry.
                realListView.setEmptyView(emptyView);
            }
        };
        drugcartCountAgent = new DrugcartCountAgent(this) {
            @Override
            protected void onGetDataSuccess(int drugCartCount) {
                // The badge is shown with the count only when there is at least one item; a count
                // of 0 hides it.
                if (drugCartCount > 0) {
                    if (fabCartCount != null) {
                        fabCartCount.setVisibility(View.VISIBLE);
                        fabCartCount.setText(String.valueOf(drugCartCount));
                    }
                }
                else {
                    if (fabCartCount != null) {
                        fabCartCount.setVisibility(View.GONE);
                    }
                }
            }
        };
        list = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        // Hidden at start; it appears only once it is set as the list's empty view.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying the address also reloads the stores, because a successful address fetch
                // calls putAddressData.
                defaultPointAgent.getData();
            }
        });
        storeListAdapter = new StoreDetailListLiteAdapter(this, list);
        storeListView.setAdapter(storeListAdapter);
        storeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label uses the current time with abbreviated date and time, so it shows when
                // this refresh began.
                String label = DateUtils.formatDateTime(StoreListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                storeListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                getStorelist();
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order list is started inside the LoginAgent's execute, leaving LoginManager
                // to decide when it runs.
                LoginManager.run(StoreListActivity.this, new LoginAgent() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent();
                        intent.setClass(StoreListActivity.this, OrderListActivity.class);
                        intent.putExtra("initType", 0);
                        startActivity(intent);
                    }
                });

            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(StoreListActivity.this, DrugSearchActivity.class);
                startActivity(intent);
            }
        });
        moreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(StoreListActivity.this, StoreDetailListActivity.class);
                startActivity(intent);
            }
        });
        fabCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(StoreListActivity.this, DrugCartActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen refetches the address and, if one
        // comes back, reloads page one of the stores.
        defaultPointAgent.getData();
        // The cart count is fetched only for a logged-in user; otherwise the badge is hidden.
        if (LoginModel.hasLogin()) {
            drugcartCountAgent.getData();
        }
        else {
            if (fabCartCount != null) {
                fabCartCount.setVisibility(View.GONE);
            }
        }
    }

    private void getStorelist() {
        getStorelist(false);
    }

    /**
     * isAddToLast chooses between replacing the list with page one and appending the page after
     * currentPage.
     */
    private void getStorelist(boolean isAddToLast) {
        final boolean isMore = isAddToLast;
        int pageNo = 1;
        if (isMore) {
            // With isAddToLast true and currentPage 3, pageNo becomes 4; otherwise it stays 1.
            pageNo = pageNo + currentPage;
        }
        // A REST adapter is built for each request against the store base URL; if it yields no
        // service, the pull-to-refresh spinner is stopped and nothing is sent.
        NRestAdapter<StoreDetailListActivity.FetchStoreList> adapter = new NRestAdapter<StoreDetailListActivity.FetchStoreList>(this,
                HttpHelper.loadStoreHttpUrl(this), StoreDetailListActivity.FetchStoreList.class);
        StoreDetailListActivity.FetchStoreList fetchStoreList = adapter.create();
        if (fetchStoreList == null) {
            storeListView.onRefreshComplete();
            return;
        }
        // The dialog is shown only if it isn't already showing, so overlapping requests (a resume
        // and a pull) don't show it twice.
        if (loadingDialog != null && (!loadingDialog.isShow())) {
            loadingDialog.showLoading(null);
        }
        storeFilterData.setName(null);
        fetchStoreList.getList(CityUtils.getCityId(this),
                String.valueOf(pageNo),
                storeFilterData, new NCallback<PaginationEntity<StoreEntity>>(this,
                new TypeReference<PaginationEntity<StoreEntity>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<StoreEntity> result) {
                        // A refresh replaces the old rows; loading more keeps them and appends the
                        // new page.
                        if (!isMore) {
                            list.clear();
                        }
                        // With a null result nothing is added, so a refresh leaves the list empty
                        // and the empty view takes over below.
                        if (result != null) {
                            // The server's page number is stored so the next append asks for the
                            // page after it.
                            currentPage = result.getPageNo();
                            list.addAll(result.getList());
                        }
                        storeListAdapter.notifyDataSetChanged();
                        if (list.isEmpty()) {
                            realListView.setEmptyView(emptyView);
                        }
                        // The success path and the failure path both end the pull-to-refresh state
                        // and hide the dialog, so neither is left showing.
                        storeListView.onRefreshComplete();
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int httpStatus, List<Header> headers, int serviceStatus,
                                          String message, Throwable t) {
                        // A service status from -9 to 9 with a non-empty message is shown to the
                        // user as a toast; for example, status 0 with a message toasts, while
                        // status 500, or any status with an empty message, falls through and shows
                        // the empty view only if no rows are loaded.
                        if (serviceStatus > -10 && serviceStatus < 10 &&
                                StrUtil.isNotEmpty(message)) {
                            Toast.makeText(StoreListActivity.this,
                                    message, Toast.LENGTH_LONG).show();
                        }
                        else if (list.isEmpty()) {
                            realListView.setEmptyView(emptyView);
                        }
                        // The message is logged in every failure case, whether or not a toast was
                        // shown.
                        LogUtil.e(StoreListActivity.class, message);
                        storeListView.onRefreshComplete();
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    private void putAddressData(AddressEntity addressEntity) {
        // A null address starts no request, leaving the current rows and the empty view as they
        // were.
        if (addressEntity != null) {
            storeFilterData.setLat(addressEntity.getLat());
            storeFilterData.setLng(addressEntity.getLng());
            getStorelist();
        }
    }
}
