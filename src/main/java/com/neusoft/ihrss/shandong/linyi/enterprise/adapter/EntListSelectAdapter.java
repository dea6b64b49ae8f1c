/*
 * Shows the authorized companies with a round checkbox icon, filled for the row whose company code
 * equals the code given at construction. A row tap refreshes the list and passes the tapped entity
 * to the hosting EntSelectActivity, which therefore must be the context this adapter was built
 * with.
 */
package com.neusoft.ihrss.shandong.linyi.enterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.enterprise.EntSelectActivity;
import com.neusoft.ihrss.shandong.linyi.enterprise.data.CompanyAuthInfoEntity;

import java.util.List;

/**
 * Lists the authorized companies and marks the selected one.
 */
public class EntListSelectAdapter extends BaseListAdapter<CompanyAuthInfoEntity> {
	
	private Context context;
	/**
	 * Set only at construction and never changed in this class, so a null or unmatched code leaves
	 * every row unchecked.
	 */
	private String codeSelected;
	
	public EntListSelectAdapter(Context c, List<CompanyAuthInfoEntity> list,String codeSelected) {
		super(c, list);
		context = c;
		this.codeSelected = codeSelected;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = getmInflater().inflate(R.layout.view_entlist_item, null);
			holder = new ViewHolder();
			holder.textViewName = (TextView) v.findViewById(R.id.textViewName);
			holder.textViewCode = (TextView) v.findViewById(R.id.textViewCode);
			holder.imageViewDel = (ImageView) v.findViewById(R.id.imageViewDel);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		final CompanyAuthInfoEntity item = getList().get(position);
		
		// Both branches set the icon because a recycled row may still show the checked state of
		// another company. A null company code here would throw.
		if(item.getCompanyCode().equals(codeSelected))
			holder.imageViewDel.setImageResource(R.drawable.checkbox_blue_round_h);
		else
			holder.imageViewDel.setImageResource(R.drawable.checkbox_round_n);
		
		holder.textViewName.setText(item.getCompanyName());
		holder.textViewCode.setText(item.getCompanyCode());
		// The cast below throws ClassCastException if the context is not an EntSelectActivity.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				notifyDataSetChanged();
				((EntSelectActivity) context).CompleteSelect(item);
			}
		});
		
		
		
		return v;
	}

	private class ViewHolder {
		private TextView textViewName;
		private TextView textViewCode;
		private ImageView imageViewDel;
	}
	

	@Override
	public long getItemId(int position) {
		
		return position;
	}

}
