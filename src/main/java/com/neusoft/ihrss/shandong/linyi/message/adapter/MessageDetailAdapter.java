/*
 * RecyclerView adapter for the messages in one category. Each row shows the title and the creation
 * date formatted with DateUtil.dateFormatYMD. A click opens the message detail screen with the
 * item as a serializable extra. The list is held by reference, so after changing it the owner has
 * to notify the adapter.
 */
package com.neusoft.ihrss.shandong.linyi.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.utils.DateUtil;
import com.neusoft.ihrss.shandong.linyi.message.MessageDetailActivity;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageCategoryDto;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageDto;

import java.util.List;

/**
 * 功能说明:分类消息列表适配器
 */
public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.ViewHolder> {
    private Context context;
    private List<MessageCategoryDto> list;

    public MessageDetailAdapter(Context context, List<MessageCategoryDto> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Static holder that finds both text views once per created row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDate;

        ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the row's layout params without
        // adding the row; RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MessageCategoryDto item = list.get(position);
        holder.textViewTitle.setText(item.getTitle());
        holder.textViewDate.setText(DateUtil.getStringByFormat(item.getCreateDate(), DateUtil.dateFormatYMD));
        // The listener is set on every bind so a recycled row opens its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpByIntent(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives and
        // onBindViewHolder is not called.
        return list == null ? 0 : list.size();
    }

    /**
     * 跳转消息详情
     * @param dto
     */
    private void jumpByIntent(MessageDto dto) {
        Intent intent = new Intent();
        intent.setClass(context, MessageDetailActivity.class);
        intent.putExtra(MessageDto.class.getSimpleName(), dto);
        context.startActivity(intent);
    }
}
