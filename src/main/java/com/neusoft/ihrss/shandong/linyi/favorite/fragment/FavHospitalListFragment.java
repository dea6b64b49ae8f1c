/*
 * Shows the favorite hospitals fetched from the server in a pull-to-refresh list. The view is
 * inflated and set up once and then reused across view recreation. Data is fetched from the base
 * HTTP URL on every resume and on each pull from the top. A successful response overwrites the
 * single list shared with the adapter. Both outcomes end the refresh indicator.
 */
package com.neusoft.ihrss.shandong.linyi.favorite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.HospitalListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class FavHospitalListFragment extends SiFragment {

    private Activity mActivity;
    private View mView;

    private PullToRefreshListView listView;
    private ListView realListView;
    private RelativeLayout emptyView;
    /**
     * Same list instance the adapter renders; it is filled in place, so the adapter needs no new
     * reference after a load.
     */
    private List<HisHospitalEntity> hosList;
    private HospitalListAdapter hosListAdapter;

    public static FavHospitalListFragment create() {
        return new FavHospitalListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();

        // Setup runs only when no view exists yet. A recreated fragment view gets back the cached
        // one with its data and listener.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_favorite_hospital, container, false);

            initView();
            // initEvent relies on views from initView and on hosList from initData, so these calls
            // must stay in this order.
            initData();
            initEvent();
        }

        // Removes the cached view from any old parent, because a view that still has a parent
        // cannot be added to the new container.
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
        // Refresh is only by pulling down from the start; there is no load-more here.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {
        hosList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        emptyView.setVisibility(View.GONE);
        // The adapter gets a click type and a boolean flag; what they change is defined in
        // HospitalListAdapter.
        hosListAdapter = new HospitalListAdapter(mActivity, hosList, HospitalListAdapter.ClickType.Hospital, true);
        listView.setAdapter(hosListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHosList();
            }
        });
    }

    @Override
    public <T> void setData(T data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a fresh fetch, so the list is reloaded each time the fragment
        // becomes visible again.
        getHosList();
    }

    private void getHosList() {
        // Cookie store and REST client are created anew per call, against the base HTTP URL.
        PersistentCookieStore cookie = new PersistentCookieStore(mActivity);
        FavoriteNetOperate favNet = new NRestAdapter<>(mActivity, HttpHelper.loadBaseHttpUrl(mActivity), FavoriteNetOperate.class)
                .setCookie(cookie)
                .create();

        // If no client comes back, the request is skipped and the indicator is stopped so a pull
        // does not hang.
        if (favNet == null) {
            listView.onRefreshComplete();
            return;
        }

        favNet.getHosList(new NCallback<List<HisHospitalEntity>>(mActivity, new TypeReference<List<HisHospitalEntity>>() {
        }) {

            @Override
            public void onSuccess(int i, List<Header> list, List<HisHospitalEntity> hisHosList) {
                // Replaces the old hospitals with the new response in the adapter's own list, then
                // asks it to redraw.
                hosList.clear();
                hosList.addAll(hisHosList);
                hosListAdapter.notifyDataSetChanged();
                // The empty view is attached only after a load comes back with no hospitals. From
                // then on ListView shows it whenever the adapter is empty.
                if (hosList.isEmpty()) {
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

                // Called on failure as well, so the pull indicator always ends after a request is
                // sent.
                listView.onRefreshComplete();
            }
        });
    }
}
