/*
 * Lists the hospitals of the user's current city and leaves tap handling to the adapter. onCreate
 * runs initView, initData and initEvent, then getHospitalList. initData sets the title bar and
 * creates the empty hosList. initEvent binds a HospitalListAdapter to that same list. The request
 * callback refills the list in place and notifies the adapter. The list and the adapter must both
 * exist before the request starts, because the callback uses both. The request is a POST declared
 * by FetchHospitalUnify, with the city id as a path segment.
 */
package com.neusoft.ihrss.shandong.linyi.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.HospitalListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 当前城市的医院列表，点击医院进入它的科室列表
 */
public class HospitalListActivity extends SiActivity {

    // 传参 键 标题
    public static final String INTENT_KEY_TITLE = "title";

    private ListView listView;

    private List<HisHospitalEntity> hosList;

    private HospitalListAdapter hosListAdapter;

    /**
     * NRestAdapter.create returns an implementation of this interface. For a city id X, the
     * request path becomes /hospital/v1.0/list/X.action, relative to the base URL from HttpHelper.
     */
    public interface FetchHospitalUnify {

        /**
         * 城市的医院列表
         */
        @POST("/hospital/v1.0/list/{cityid}.action")
        void getHospitalList(@Path("cityid") String cityid, NCallback<List<HisHospitalEntity>> nCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);

        initView();
        initData();
        initEvent();

        getHospitalList();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(INTENT_KEY_TITLE);
        // A missing or empty title extra falls back to the default hospital-list title.
        if (StrUtil.isEmpty(title)) {
            title = getString(R.string.hospital_list_title);
        }
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, title);

        // The list is created empty here and never replaced. The adapter keeps this same
        // reference, so the callback must change the list in place rather than assign a new one.
        hosList = new ArrayList<HisHospitalEntity>();
    }

    @Override
    protected void initEvent() {
        // 点击医院进入科室列表，并显示医院主页按钮
        hosListAdapter = new HospitalListAdapter(this, hosList, HospitalListAdapter.ClickType.Hospital, true);
        listView.setAdapter(hosListAdapter);
    }

    /**
     * 查询医院列表
     */
    private void getHospitalList() {
        FetchHospitalUnify unify = new NRestAdapter<FetchHospitalUnify>(this, HttpHelper.loadBaseHttpUrl(this),
                FetchHospitalUnify.class).create();
        // Without a client, no request is made and the list stays empty.
        if (unify == null) {
            return;
        }
        unify.getHospitalList(CityUtils.getCityId(this), new NCallback<List<HisHospitalEntity>>(this,
                new TypeReference<List<HisHospitalEntity>>() {
                }) {

            @Override
            public void onSuccess(int code, List<Header> headers, List<HisHospitalEntity> results) {
                // Clearing first makes a repeated load replace the earlier hospitals instead of
                // appending to them; a null result leaves the list empty.
                hosList.clear();
                if (results != null) {
                    hosList.addAll(results);
                }
                // The adapter is notified even when the result is null, so the emptied list is
                // redrawn.
                hosListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, List<Header> headers, int errorCode, String errorMessage, Throwable arg3) {
                // Only error codes from -9 through 9 with a non-empty message reach the user. For
                // example, errorCode 3 with a message shows a toast, while errorCode 500 or an
                // empty message shows nothing. The message is logged in every case.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(HospitalListActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(HospitalListActivity.class, errorMessage);
            }
        });
    }
}
