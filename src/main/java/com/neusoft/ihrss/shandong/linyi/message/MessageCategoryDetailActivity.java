/*
 * Shows the paged list of messages in one category, which another screen passes in the intent.
 * onCreate runs initView, initData and initEvent in that order: the views are found, then the
 * category is read and the adapter is bound to msgList, then the swipe listeners are wired. Every
 * resume, and every pull-down, reloads page 1 and replaces msgList. Load-more asks for the page
 * after currentPage and appends to the same list. The adapter shares msgList, so each callback
 * changes that list and then calls notifyDataSetChanged.
 */
package com.neusoft.ihrss.shandong.linyi.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.BadgeUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.message.adapter.MessageDetailAdapter;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageCategoryDto;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageCategoryEntity;
import com.neusoft.ihrss.shandong.linyi.message.net.MessageNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 功能：  信息推送
 */
public class MessageCategoryDetailActivity extends SiActivity {

    /**
     * Its id must be swipe_target, the id SwipeToLoadLayout looks for as its scrolling content.
     */
    private RecyclerView recyclerView;
    private SwipeToLoadLayout msgSwipeLoadView;


    /**
     * Built over msgList itself, so adding or clearing msgList changes what the adapter shows.
     */
    private MessageDetailAdapter msgListAdapter;
    /**
     * Set from the intent extra; its category id goes into every page request.
     */
    private MessageCategoryEntity messageCategoryEntity;
    private List<MessageCategoryDto> msgList;
    /**
     * Holds the page number the server last reported. Load-more asks for this plus one; a refresh
     * overwrites it with the pageNo of page 1.
     */
    private int currentPage = 1;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        msgSwipeLoadView = (SwipeToLoadLayout) findViewById(R.id.msgSwipeLoadView);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

    }

    @Override
    protected void initData() {
        getIntentData();
        // 设置actionbar样式
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.message_list));

         // Built here rather than in initView because the adapter and list need to exist before
         // the RecyclerView is wired up.
         linearLayoutManager = new LinearLayoutManager(this);
        // 消息数据初始化
        msgList = new ArrayList<MessageCategoryDto>();
        msgListAdapter = new MessageDetailAdapter(MessageCategoryDetailActivity.this, msgList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(msgListAdapter);
        recyclerView.setHasFixedSize(false);
        // Both gestures are on: pulling down refreshes from page 1, pulling up fetches the next
        // page.
        msgSwipeLoadView.setLoadMoreEnabled(true);
        msgSwipeLoadView.setRefreshEnabled(true);

    }

    @Override
    protected void initEvent() {

        // Both listeners call getMsgDetail, and the flag decides whether rows are appended or the
        // list is replaced.
        msgSwipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMsgDetail(true);
            }
        });

        msgSwipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMsgDetail(false);
            }
        });
    }


    /**
     * The extra's key is the simple class name of MessageCategoryEntity, so the sender must put it
     * under that same key.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        messageCategoryEntity = (MessageCategoryEntity) intent.getSerializableExtra(MessageCategoryEntity.class.getSimpleName());
        // A missing entity or one without a category id closes the screen, since no request could
        // be built without the id.
        if (messageCategoryEntity == null || messageCategoryEntity.getCategoryId() == null) {
            this.finish();
            return;
        }
    }

    /**
     * isAddToLast true means load-more (next page, append); false means refresh (page 1, replace).
     * Example: with currentPage 3, load-more asks for page 4 and refresh asks for page 1.
     */
    private void getMsgDetail(final boolean isAddToLast) {
        // 清空信息推送通知栏
        JPushInterface.clearAllNotifications(MessageCategoryDetailActivity.this);
        int nPage = 1;
        if (isAddToLast) {
            nPage = currentPage + nPage;
        }


        // 创建持久化Cookie
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        // 创建网络查询对象
        NRestAdapter<MessageNetOperate> factory = new NRestAdapter<MessageNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class);
        // A fresh adapter and cookie store are built for each request; when create yields null, no
        // request is sent.
        MessageNetOperate messageNet = factory.setCookie(cookieStore).create();

        if (messageNet == null) {
            return;
        }

        // Both ids go as strings; the anonymous TypeReference keeps the generic PaginationEntity
        // type so the callback can parse the page body.
        messageNet.getCategoryList(String.valueOf(messageCategoryEntity.getCategoryId()), String.valueOf(nPage), new NCallback<PaginationEntity<MessageCategoryDto>>
                (MessageCategoryDetailActivity.this, new TypeReference<PaginationEntity<MessageCategoryDto>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<MessageCategoryDto> response) {
                // A refresh drops the old rows only once the new page has arrived, so a failed
                // refresh keeps the old list on screen.
                if (!isAddToLast) {
                    msgList.clear();// 清空消息数据列表
                }

                if (response != null) {
                    // The page number comes from the response, not from nPage, so the next
                    // load-more follows what the server returned.
                    currentPage = response.getPageNo();
                    msgList.addAll(response.getList());// 添加获得的消息数据
                }
                msgListAdapter.notifyDataSetChanged();
                if (msgList.isEmpty()) {
                    // 空数据时不做处理
                }

                // Stops only the indicator that this request's gesture started, on success and on
                // failure alike.
                if (isAddToLast) {
                    msgSwipeLoadView.setLoadingMore(false);
                } else {
                    msgSwipeLoadView.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int retCode, String errMsg, Throwable throwable) {
                // A toast is shown only for return codes from -9 to 9 that carry a message; for
                // example, 5 with text is shown, while 10 or an empty message is only logged.
                if (retCode > -10 && retCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(MessageCategoryDetailActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(MessageCategoryDetailActivity.class.getSimpleName(), errMsg);
                if (isAddToLast) {
                    msgSwipeLoadView.setLoadingMore(false);
                } else {
                    msgSwipeLoadView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume resets the list to page 1 and currentPage to the server's
        // pageNo.
        getMsgDetail(false);
        // 重置推送消息数量
        BadgeUtil.resetBadgeCount(getApplicationContext(), R.drawable.ico_red_circle);
        // The stored badge count is cleared along with the launcher badge, so both reset together.
        AppGlobalHelper.clearSharePref(getApplicationContext(), "BADGE_NUM");
    }
}
