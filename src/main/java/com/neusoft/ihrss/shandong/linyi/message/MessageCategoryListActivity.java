/*
 * Fetches the full list of message categories in one request and shows it in a pull-to-refresh
 * ListView. The action bar's image button opens MessageReceiveActivity. onCreate runs initView,
 * initData and initEvent in order, and the order matters: initData creates msgList and initEvent
 * wraps that list in the adapter. Each resume and each pull-down calls getMsgList, which shows a
 * loading dialog, replaces msgList with the response and clears the dialog and the pull indicator
 * on both success and failure.
 */
package com.neusoft.ihrss.shandong.linyi.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.BadgeUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.message.adapter.MessageCategoryListAdapter;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageCategoryEntity;
import com.neusoft.ihrss.shandong.linyi.message.net.MessageNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 功能：  信息推送
 */
public class MessageCategoryListActivity extends SiActivity {

    private ListView realListView;
    private RelativeLayout emptyView;
    /**
     * The pull-to-refresh wrapper; realListView is the ListView inside it, which owns the empty
     * view.
     */
    private PullToRefreshListView msgListView;
    private MessageCategoryListAdapter msgListAdapter;
    private List<MessageCategoryEntity> msgList;
    // 加载框
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_message_category_list);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        msgListView = (PullToRefreshListView) findViewById(R.id.msgListView);
        realListView = msgListView.getRefreshableView();
        // Pull is allowed only from the top; there is no load-more because all categories arrive
        // in one response.
        msgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        msgListView.setScrollingWhileRefreshingEnabled(true);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(MessageCategoryListActivity.this);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {

        // 设置actionbar样式
        SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(),new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        },new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MessageCategoryListActivity.this,MessageReceiveActivity.class);
                startActivity(intent);
            }
        }, getString( R.string.message_title),R.drawable.ico_sz);

        // 消息数据初始化
        msgList = new ArrayList<MessageCategoryEntity>();

    }

    @Override
    protected void initEvent() {
        // Hidden until a successful response turns out empty, when it is attached to the ListView.
        emptyView.setVisibility(View.GONE);
        // The adapter holds msgList, so the clear and addAll in the callbacks change what it
        // shows.
        msgListAdapter = new MessageCategoryListAdapter(MessageCategoryListActivity.this, msgList);
        msgListView.setAdapter(msgListAdapter);

        msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getMsgList();
            }
        });
    }

    private void getMsgList() {
        // 清空信息推送通知栏
        JPushInterface.clearAllNotifications(MessageCategoryListActivity.this);


        // 创建持久化Cookie
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        // 创建网络查询对象
        NRestAdapter<MessageNetOperate> factory = new NRestAdapter<MessageNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class);
        MessageNetOperate messageNet = factory.setCookie(cookieStore).create();
        // When no client is built, the pull indicator is still completed, so a pull-down does not
        // keep spinning.
        if (messageNet == null) {
            msgListView.onRefreshComplete();
            return;
        }

        // 显示进度条
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The anonymous TypeReference keeps the generic List type so the callback can parse the
        // body into entities.
        messageNet.getCategory(new NCallback<List<MessageCategoryEntity>>(MessageCategoryListActivity.this, new TypeReference<List<MessageCategoryEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MessageCategoryEntity> response) {
                // The list is always fully replaced, since this endpoint returns every category at
                // once.
                msgList.clear();// 清空消息数据列表
                if (response != null) {
                    msgList.addAll(response);
                }
                msgListAdapter.notifyDataSetChanged();
                if (msgList.isEmpty()) {
                   // Once attached, the empty view stays set; the ListView then shows or hides it
                   // by itself as the adapter's count changes.
                   realListView.setEmptyView(emptyView);
                }
                msgListView.onRefreshComplete();

                // 隐藏进度条
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int retCode, String errMsg, Throwable throwable) {
                // Only return codes from -9 to 9 with a non-empty message reach the user as a
                // toast; every failure is logged.
                if (retCode > -10 && retCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(MessageCategoryListActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(MessageCategoryListActivity.class.getSimpleName(), errMsg);

                // Completed on failure too, so the pull indicator never stays on screen after a
                // request ends.
                msgListView.onRefreshComplete();

                // 隐藏进度条
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers the first load as well, since onCreate starts no request.
        getMsgList();
        // 重置推送消息数量
        BadgeUtil.resetBadgeCount(getApplicationContext(), R.drawable.ico_red_circle);
        // Clears the stored badge count along with the launcher badge on every resume.
        AppGlobalHelper.clearSharePref(getApplicationContext(), "BADGE_NUM");
    }
}
