/*
 * Shows the current city's news titles in a plain list. onCreate runs initView, initData and
 * initEvent in that order, so the ListView is found before initData binds an empty ArrayAdapter to
 * it. initData then builds a client from HomeActivity's HomeDataFetchUnify interface and requests
 * the news list for the city id. The callback appends each returned title to the adapter, and
 * ArrayAdapter.add refreshes the list by default. Failures are only logged.
 */
package com.neusoft.ihrss.shandong.linyi.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.home.data.ComEbDynamicEntity;

import java.util.List;

import retrofit.client.Header;

/**
 * 新闻动态
 */
public class SiNewsActivity extends SiActivity {

    private ListView listViewNews;
    private ArrayAdapter<String> newsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_news);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listViewNews = (ListView) findViewById(R.id.listViewNews);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.news_title));
        newsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listViewNews.setAdapter(newsAdapter);
        HomeActivity.HomeDataFetchUnify fetchUnify = new NRestAdapter<HomeActivity.HomeDataFetchUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), HomeActivity.HomeDataFetchUnify.class).create();
        // When create() returns null, no request is sent and the list stays empty.
        if (fetchUnify == null) {
            return;
        }
        fetchUnify.getNewsList(CityUtils.getCityId(this), new NCallback<List<ComEbDynamicEntity>>(this, new TypeReference<List<ComEbDynamicEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<ComEbDynamicEntity> response) {
                // A null body leaves the list as it is.
                if (response == null) {
                    return;
                }
                // Titles are appended in the order the server returns them.
                for (ComEbDynamicEntity news : response) {
                    newsAdapter.add(news.getTitle());
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                // The error is logged only; the user sees no message and the list stays empty.
                LogUtil.e(SiNewsActivity.class, errorMessage);
            }
        });
    }

    @Override
    protected void initEvent() {
    }
}
