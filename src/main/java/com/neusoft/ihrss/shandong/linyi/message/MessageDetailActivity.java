/*
 * Shows one message in full. getIntentData reads a MessageDto from the intent, then initEvent asks
 * the server for that message's details by id. putData writes the title, content and formatted
 * creation date into three TextViews. initData must run before initEvent, because initEvent reads
 * the messageDto that initData sets.
 */
package com.neusoft.ihrss.shandong.linyi.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.DateUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.message.data.ComMessageEntity;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageDto;
import com.neusoft.ihrss.shandong.linyi.message.net.MessageNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 功能： 消息详情
 */
public class MessageDetailActivity extends SiActivity {
    private TextView textViewTitle;
    private TextView textViewContent;
    private TextView textViewDate;


    /**
     * Set from the intent; only its id is used, to fetch the full message.
     */
    private MessageDto messageDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_message_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewContent = (TextView) findViewById(R.id.textViewContent);
        textViewDate = (TextView) findViewById(R.id.textViewDate);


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
        }, getResources().getString(R.string.message_detail_title));
    }

    @Override
    protected void initEvent() {
        // messageDto stays null when the activity has no intent, so no request is sent in that
        // case.
        if (messageDto != null) {
            getMsgDetail(messageDto.getId());
        }

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // The extra's key is the simple class name of MessageDto, so the sender must use that same
        // key.
        messageDto = (MessageDto) intent.getSerializableExtra(MessageDto.class.getSimpleName());
        if (messageDto == null) {
            this.finish();
            return;
        }
    }

    private void getMsgDetail(Long id) {
        // 创建持久化Cookie
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        // 创建网络查询对象
        NRestAdapter<MessageNetOperate> factory = new NRestAdapter<MessageNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class);
        // A fresh adapter and cookie store are made for this request; when create yields null, the
        // views stay empty.
        MessageNetOperate messageNet = factory.setCookie(cookieStore).create();
        if (messageNet == null) {
            return;
        }

        // The id goes as a string, and ComMessageEntity.class is enough here because the body is
        // not a generic type.
        messageNet.getDetail(String.valueOf(id), new NCallback<ComMessageEntity>(MessageDetailActivity.this, ComMessageEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, ComMessageEntity response) {
                // A null body leaves the views unchanged rather than clearing them.
                if (response != null) {
                    putData(response);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int retCode, String errMsg, Throwable throwable) {
                // A toast appears only for return codes from -9 to 9 with a message; all other
                // failures are only logged.
                if (retCode > -10 && retCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(MessageDetailActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(MessageDetailActivity.class.getSimpleName(), errMsg);
            }
        });
    }

    /**
     * Runs on the callback with a non-null entity, and fills every field in one pass.
     */
    private void putData(ComMessageEntity messageEntity) {

        textViewTitle.setText(messageEntity.getTitle());
        textViewContent.setText(messageEntity.getContent());
        // The creation date is formatted with DateUtil's year-to-seconds pattern before it is
        // shown.
        textViewDate.setText(DateUtil.getStringByFormat(messageEntity.getCreateDate(), DateUtil.dateFormatYMDHMS));

    }
}
