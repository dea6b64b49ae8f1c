/*
 * List adapter for message categories. getView reuses rows through a ViewHolder kept as the view's
 * tag, fills in the name and unread count, and binds a click that opens that category's message
 * list. The click passes the whole entity as a serializable extra keyed by its simple class name.
 */
package com.neusoft.ihrss.shandong.linyi.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.message.MessageCategoryDetailActivity;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageCategoryEntity;

import java.util.List;

/**
 * 功能说明:消息分类列表适配器
 */
public class MessageCategoryListAdapter extends BaseListAdapter<MessageCategoryEntity> {
	private Context context;
	public MessageCategoryListAdapter(Context context, List<MessageCategoryEntity> list) {
		super(context, list);
		// Kept here to start activities on click; the base class receives it too.
		this.context = context;
	}

	private class ViewHolder{
		private TextView textViewName;
		private TextView textViewCount;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row is inflated only when none is recycled. Keeping the holder in the tag avoids
		// repeated findViewById calls.
		if(convertView==null){
			// With a null root, the layout params of the row's root are not applied from the list.
			convertView=getmInflater().inflate(R.layout.view_message_category_item, null);
			viewHolder=new ViewHolder();
			viewHolder.textViewName=(TextView)convertView.findViewById(R.id.textViewName);
			viewHolder.textViewCount=(TextView)convertView.findViewById(R.id.textViewCount);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		final MessageCategoryEntity item = this.getList().get(position);
		viewHolder.textViewName.setText(item.getCategoryName());
		// 未读数：没有未读消息时不显示
		viewHolder.textViewCount.setText(String.valueOf(item.getUnReadCount()));
		// Visibility is set on every bind because a recycled row keeps its state from the previous
		// item. For example, counts of 3 then 0 give visible, then gone.
		viewHolder.textViewCount.setVisibility(item.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
		// A new listener replaces the recycled one, so a click opens the item at this position.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				jumpByIntent(item);
			}});
		return convertView;
	}

	/**
	 * 跳转分类消息列表
	 * @param entity
	 */
	private void jumpByIntent(MessageCategoryEntity entity){
		Intent intent = new Intent();
		intent.setClass(context, MessageCategoryDetailActivity.class);
		// The key is the string MessageCategoryEntity, and the reading screen has to use the same
		// key.
		intent.putExtra(MessageCategoryEntity.class.getSimpleName(), entity);
		context.startActivity(intent);
	}
}
