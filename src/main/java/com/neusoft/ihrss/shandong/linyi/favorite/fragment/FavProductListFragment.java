/*
 * Shows favorite products page by page in a list that refreshes from the top and loads more from
 * the bottom. The view is inflated once and reused. A pull-down or resume fetches page 1 and
 * replaces the list; a pull-up fetches the page after currentPage and appends. currentPage is
 * updated only from a successful response. Requests go to the store HTTP URL, and every outcome
 * that follows a request ends the refresh indicator.
 */
package com.neusoft.ihrss.shandong.linyi.favorite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiFragment;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.favorite.FavoriteActivity;
import com.neusoft.ihrss.shandong.linyi.favorite.net.FavoriteNetOperate;
import com.neusoft.ihrss.shandong.linyi.function.druglist.data.VProductListFilterEntity;
import com.neusoft.ihrss.shandong.linyi.function.favorite.FavorProductAdapter;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class FavProductListFragment extends SiFragment {

    private Activity mActivity;
    private View mView;

    private PullToRefreshListView listView;
    private ListView realListView;
    private RelativeLayout emptyView;
    /**
     * Backing list shared with the adapter; it is reset or extended in place, depending on the
     * load type.
     */
    private List<VProductListFilterEntity> productList;
    private FavorProductAdapter productListAdapter;

    /**
     * Last page the server confirmed. Only a successful response changes it.
     */
    private int currentPage = 1;
    private View.OnLongClickListener deleteLongClickListener;

    public static FavProductListFragment create() {
        return new FavProductListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();

        // The first call inflates and wires everything; later calls reuse that view and keep the
        // loaded pages.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_favorite_product, container, false);

            initView();
            // initEvent needs the views from initView and productList from initData, so the order
            // must hold.
            initData();
            initEvent();
        }

        // Detaches the reused view from any previous parent so the container can add it again
        // without an exception.
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mView);
        }

        return mView;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        realListView = listView.getRefreshableView();
        // BOTH enables pull-down refresh and pull-up load-more, which the two-callback listener
        // below handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {
        productList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        // Kept hidden until a load returns nothing; only then is it attached as the list's empty
        // view.
        emptyView.setVisibility(View.GONE);
        productListAdapter = new FavorProductAdapter(mActivity, productList);
        listView.setAdapter(productListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down restarts at page 1 and replaces the list. The pull-up handler below
            // fetches the next page and appends to it.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Last update time
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // The label is set before the request, so it shows when the pull happened, not
                // when the data arrived.
                getProductList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Last update time
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                getProductList(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, discarding pages gathered by earlier pull-ups.
        getProductList(false);
    }

    @Override
    public <T> void setData(T data) {

    }


    private void getProductList(final boolean loadMore) {
        // For example, with currentPage 3 a pull-up requests page 4, and a pull-down or resume
        // requests page 1. currentPage itself is not changed here.
        int page = currentPage;
        if (loadMore) {
            page += 1;
        } else {
            page = 1;
        }

        PersistentCookieStore cookie = new PersistentCookieStore(mActivity);
        // A new cookie store and client are built per request, against the store HTTP URL.
        FavoriteNetOperate favNet = new NRestAdapter<>(mActivity, HttpHelper.loadStoreHttpUrl(mActivity), FavoriteNetOperate.class)
                .setCookie(cookie)
                .create();

        // No request can be sent without a client, so the indicator is stopped to end the pull.
        if (favNet == null) {
            listView.onRefreshComplete();
            return;
        }

        favNet.getProductList(Integer.toString(page), new NCallback<PaginationEntity<VProductListFilterEntity>>(mActivity, new TypeReference<PaginationEntity<VProductListFilterEntity>>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, PaginationEntity<VProductListFilterEntity> hisProList) {
                // Load-more appends this page to what is shown; any other load replaces it.
                if (!loadMore) {
                    productList.clear();
                }
                // Takes the page number the server reports, not the one requested. If a load-more
                // fails, currentPage stays put and the next pull-up asks for the same page again.
                currentPage = hisProList.getPageNo();
                productList.addAll(hisProList.getList());
                productListAdapter.notifyDataSetChanged();
                // After this first empty result, ListView shows emptyView whenever the adapter has
                // no rows.
                if (productList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int errorId, String errorMessage, Throwable error) {
                // 显示提示：异常 && 有提示消息
                if (errorId > -10 && errorId < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show();
                }

                //打印log
                LogUtil.e(FavoriteActivity.class.getSimpleName(), errorMessage);

                // Ending the refresh on failure too releases a pull-up or pull-down that would
                // otherwise stay in progress.
                listView.onRefreshComplete();
            }
        });
    }
}
