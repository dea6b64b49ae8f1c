/*
 * Shows the favorite doctors fetched from the server in a pull-to-refresh list. The root view is
 * inflated and wired once, then reused each time the fragment's view is created. A fetch runs on
 * every resume and on each pull from the top. A successful response replaces the contents of the
 * one list the adapter reads. Success and failure both end the refresh indicator.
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
import com.neusoft.ihrss.shandong.linyi.function.doctor.DoctorListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.HisDoctorEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class FavDoctorListFragment extends SiFragment {

    private Activity mActivity;
    private View mView;

    private PullToRefreshListView listView;
    private ListView realListView;
    private RelativeLayout emptyView;
    /**
     * Backing list handed to the adapter in initEvent. It is only changed in place and never
     * reassigned, so the adapter always reads the current data.
     */
    private List<HisDoctorEntity> docList;
    private DoctorListAdapter docListAdapter;

    /**
     * 创建
     */
    public static FavDoctorListFragment create() {
        return new FavDoctorListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();

        // Inflation and wiring happen only on the first call. Later calls return the same view,
        // with its list, adapter and listener intact.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_favorite_doctor, container, false);

            // The order matters: initEvent uses listView and emptyView from initView and docList
            // from initData.
            initView();
            initData();
            initEvent();
        }

        // A reused view may still be attached to its previous container. Detaching it first avoids
        // the IllegalStateException ViewGroup.addView throws for a child that already has a
        // parent.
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
        // Only a pull down from the top triggers a refresh; this list has no paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {
        docList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        // Hidden at first so nothing looks empty before a response arrives; it is attached as the
        // empty view only after a load comes back empty.
        emptyView.setVisibility(View.GONE);
        docListAdapter = new DoctorListAdapter(mActivity, docList, null);
        listView.setAdapter(docListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDocList();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment returns to the foreground, not just on first display.
        getDocList();
    }

    @Override
    public <T> void setData(T data) {

    }

    private void getDocList() {
        // A new cookie store and REST client, pointed at the base HTTP URL, are built for every
        // request.
        PersistentCookieStore cookie = new PersistentCookieStore(mActivity);
        FavoriteNetOperate favNet = new NRestAdapter<>(mActivity, HttpHelper.loadBaseHttpUrl(mActivity), FavoriteNetOperate.class)
                .setCookie(cookie)
                .create();

        // Without a client no request is sent, so the refresh indicator is stopped here, or a pull
        // would stay in the refreshing state.
        if (favNet == null) {
            listView.onRefreshComplete();
            return;
        }

        favNet.getDocList(new NCallback<List<HisDoctorEntity>>(mActivity, new TypeReference<List<HisDoctorEntity>>() {
        }) {

            @Override
            public void onSuccess(int i, List<Header> list, List<HisDoctorEntity> hisDocList) {
                // Clear then addAll swaps the contents of the same list object the adapter holds;
                // the notify call makes it redraw.
                docList.clear();
                docList.addAll(hisDocList);
                docListAdapter.notifyDataSetChanged();
                // Once attached, ListView shows this view by itself whenever the adapter has no
                // rows, including after later loads.
                if (docList.isEmpty()) {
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

                // Stopping the refresh here too keeps the pull indicator from staying visible
                // after an error.
                listView.onRefreshComplete();
            }
        });
    }
}
