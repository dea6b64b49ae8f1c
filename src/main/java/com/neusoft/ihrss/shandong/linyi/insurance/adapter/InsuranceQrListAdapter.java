/*
 * Lists people for the e-card screen with two actions per row. Each row is bound by the shared
 * `InsuranceListAdapter.bindPerson`, and the action area is made visible. The card button and the
 * QR button both call the activity's `selectInsurance` for that person, passing `ACTION_TYPE_CARD`
 * or `ACTION_TYPE_QR`. The row itself gets no click listener.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceQrListActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

import java.util.List;

/**
 * 电子社保卡列表适配器：每人一行，带"电子社保卡"与"二维码"两个按钮
 */
public class InsuranceQrListAdapter extends BaseListAdapter<PersonInfoEntity> {
	private InsuranceQrListActivity activity;

	public InsuranceQrListAdapter(InsuranceQrListActivity activity, List<PersonInfoEntity> list) {
		super(activity, list);
		this.activity = activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getmInflater().inflate(R.layout.view_insurance_item, null);
		}
		InsuranceListAdapter.ViewHolder viewHolder = InsuranceListAdapter.bindPerson(this, position, convertView,
				activity.getLimitedNum());
		// `bindPerson` does not touch this area, so this adapter shows it here.
		viewHolder.layoutActions.setVisibility(View.VISIBLE);
		final PersonInfoEntity item = getItem(position);
		// The buttons are looked up and their listeners replaced on each bind, so recycled rows
		// act on the current item.
		convertView.findViewById(R.id.buttonCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectInsurance(item, InsuranceQrListActivity.ACTION_TYPE_CARD);
			}
		});
		convertView.findViewById(R.id.buttonQr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectInsurance(item, InsuranceQrListActivity.ACTION_TYPE_QR);
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
