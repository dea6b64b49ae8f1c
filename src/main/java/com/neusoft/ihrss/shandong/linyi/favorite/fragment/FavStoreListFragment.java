/*
 * Shows favorite stores page by page in a list that refreshes from the top and loads more from the
 * bottom. The root view is built once and reused. Pull-down and resume both fetch page 1 and
 * replace the list; pull-up asks for the page after currentPage and appends. Only a successful
 * response moves currentPage, which takes the server's page number. Requests use the store HTTP
 * URL, and every outcome that follows a request stops the refresh indicator.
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
import com.neusoft.ihrss.shandong.linyi.function.favorite.FavorStoreAdapter;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class FavStoreListFragment extends SiFragment {

    private Activity mActivity;
    private View mView;

    private PullToRefreshListView listView;
    private ListView realListView;
    private RelativeLayout emptyView;
    /**
     * List the adapter renders; each load clears or extends it in place rather than replacing it.
     */
    private List<StoreEntity> storeList;
    private FavorStoreAdapter storeListAdapter;

    /**
     * Last page number returned by a successful load; the next pull-up requests one more than
     * this.
     */
    private int currentPage = 1;

    public static FavStoreListFragment create() {
        return new FavStoreListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();

        // Only the first call inflates and initializes; afterwards the cached view, with its
        // loaded stores, is returned.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_favorite_store, container, false);

            initView();
            // initEvent reads listView, emptyView and storeList, so it has to run after the two
            // calls above.
            initData();
            initEvent();
        }

        // A cached view can still belong to an earlier container, and it must be detached before
        // it is added to a new one.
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
        // BOTH turns on both gestures: pull-down to refresh and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {
        storeList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        // Stays hidden until a response yields no stores; then it becomes the list's empty view.
        emptyView.setVisibility(View.GONE);
        storeListAdapter = new FavorStoreAdapter(mActivity, storeList);
        listView.setAdapter(storeListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down restarts from page 1 and replaces the contents. The pull-up handler below
            // appends the next page.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Last update time
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                getStoreList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Last update time
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // The update label reflects when the pull-up started, because it is set before the
                // request.
                getStoreList(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets to page 1, so pages appended by pull-ups are replaced by the first
        // page.
        getStoreList(false);
    }

    @Override
    public <T> void setData(T data) {

    }


    private void getStoreList(final boolean loadMore) {
        // For example, currentPage 2 with loadMore gives page 3, and any other call gives page 1.
        // The field is left as it is until a success arrives.
        int page = currentPage;
        if (loadMore) {
            page += 1;
        } else {
            page = 1;
        }

        PersistentCookieStore cookie = new PersistentCookieStore(mActivity);
        // A fresh cookie store and client are built for each load, against the store HTTP URL.
        FavoriteNetOperate favNet = new NRestAdapter<>(mActivity, HttpHelper.loadStoreHttpUrl(mActivity), FavoriteNetOperate.class)
                .setCookie(cookie)
                .create();

        // Without a client the request is skipped, and the indicator is stopped so the gesture
        // completes.
        if (favNet == null) {
            listView.onRefreshComplete();
            return;
        }

        favNet.getShopList(Integer.toString(page), new NCallback<PaginationEntity<StoreEntity>>(mActivity, new TypeReference<PaginationEntity<StoreEntity>>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, PaginationEntity<StoreEntity> hisStoList) {
                // Load-more appends this page to what is shown; any other load replaces it.
                if (!loadMore) {
                    storeList.clear();
                }
                // Uses the server's page number. If a pull-up fails, currentPage is unchanged and
                // the same page is requested on the next try.
                currentPage = hisStoList.getPageNo();
                storeList.addAll(hisStoList.getList());
                storeListAdapter.notifyDataSetChanged();
                // Attached only after a result leaves the list empty. ListView then shows it
                // whenever the adapter holds no rows.
                if (storeList.isEmpty()) {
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

                // Stopping the refresh on failure too keeps either pull gesture from staying
                // stuck.
                listView.onRefreshComplete();
            }
        });
    }
}
