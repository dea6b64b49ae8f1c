/*
 * List adapter over account strings. Each row shows the string at its position exactly as given,
 * so any masking must already be in the list handed to the constructor.
 */
package com.neusoft.ihrss.shandong.linyi.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;

import java.util.List;

/**
 * 登录历史账号列表（显示掩码后的账号）
 */
public class AccHistoryAdapter extends BaseListAdapter<String> {

    public AccHistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Only a null convertView inflates a new row, created with
        // parent but not attached to it.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.item_acc_history, parent, false);
        }
        TextView textViewAcc = (TextView) convertView.findViewById(R.id.textViewAcc);
        textViewAcc.setText(getItem(position));
        return convertView;
    }
}
