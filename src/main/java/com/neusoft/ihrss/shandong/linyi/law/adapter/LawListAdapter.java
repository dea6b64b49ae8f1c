/*
 * Binds a list of SiPoliciesDto items to rows that show each policy's title and its publish date
 * formatted with DateUtil.dateFormatYMD. Row views are recycled through a ViewHolder kept in the
 * view's tag. Tapping a row opens LawDetailActivity with that row's item passed as an intent
 * extra.
 */
package com.neusoft.ihrss.shandong.linyi.law.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.utils.DateUtil;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.law.LawDetailActivity;
import com.neusoft.ihrss.shandong.linyi.law.data.SiPoliciesDto;

import java.util.List;

/**
 * 功能说明:法律法规列表适配器
 */
public class LawListAdapter extends BaseListAdapter<SiPoliciesDto> {
	/**
	 * Kept so that jumpByIntent can start the detail activity from a row click.
	 */
	private Context context;
	public LawListAdapter(Context context, List<SiPoliciesDto> list) {
		super(context, list);
		this.context = context;
	}
	
	/**
	 * Holds a row's two TextViews so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	private class ViewHolder{
		private TextView textViewName;
		private TextView textViewDate;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView==null){
			convertView=getmInflater().inflate(R.layout.view_lawlist_item, null);
			viewHolder=new ViewHolder();
			viewHolder.textViewName=(TextView)convertView.findViewById(R.id.textViewName);
			viewHolder.textViewDate = (TextView)convertView.findViewById(R.id.textViewDate);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		final SiPoliciesDto item = this.getList().get(position);
		viewHolder.textViewName.setText(item.getTitle());
		viewHolder.textViewDate.setText(DateUtil.getStringByFormat(item.getPublishDate(), DateUtil.dateFormatYMD));
		// The listener is set on every bind, not only at inflation, so a recycled row opens the
		// item now at this position rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				jumpByIntent(item);
			}});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are unique within the list but change if items
		// shift.
		return position;
	}
	
	/**
	 * 跳转详情
	 * @param dto
	 */
	private void jumpByIntent(SiPoliciesDto dto){
		Intent intent = new Intent();
		intent.setClass(context, LawDetailActivity.class);
		// putExtra accepts the dto only because SiPoliciesDto is Serializable or Parcelable.
		intent.putExtra("SiPoliciesDto", dto);
		context.startActivity(intent);
	}
}
