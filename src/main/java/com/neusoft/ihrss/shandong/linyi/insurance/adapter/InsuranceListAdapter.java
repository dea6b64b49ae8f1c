/*
 * Shows the family member list and decides what a row tap does from two flags fixed at
 * construction. `bindPerson` fills a row and is shared with `InsuranceQrListAdapter`. Outside
 * select mode a tap opens the person's e-card. In select mode, authenticated people, or anyone
 * when `canSelectUnauthorized` is set, are selected at once. Others are first sent to
 * `InsuranceAuthInfoActivity` for authentication. The member limit for the tip comes from the
 * activity on each bind.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.utils.StringUtil;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceAuthInfoActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

import java.util.List;

/**
 * 家庭成员列表适配器：选择模式下点击选人（未认证且不可选时先去实名认证），否则打开电子社保卡
 */
public class InsuranceListAdapter extends BaseListAdapter<PersonInfoEntity> {
	private InsuranceManagementActivity activity;
	private boolean isSelectMode;
	private boolean canSelectUnauthorized;

	public InsuranceListAdapter(InsuranceManagementActivity activity, List<PersonInfoEntity> list,
			boolean isSelectMode, boolean canSelectUnauthorized) {
		super(activity, list);
		this.activity = activity;
		this.isSelectMode = isSelectMode;
		this.canSelectUnauthorized = canSelectUnauthorized;
	}

	/**
	 * Cached in the row view's tag, so `findViewById` runs only the first time a view is bound.
	 */
	static class ViewHolder {
		TextView textViewName;
		TextView textViewRelation;
		TextView textViewID;
		TextView textViewAuth;
		TextView textViewLimit;
		View layoutActions;
	}

	/** 一行：姓名、关系、掩码身份证号、认证状态；最后一行下方提示可添加人数 */
	static ViewHolder bindPerson(BaseListAdapter<PersonInfoEntity> adapter, int position, View convertView,
			int limitedNum) {
		// Works for both adapters because both inflate `view_insurance_item`. A recycled view
		// already carries its holder.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
			viewHolder.textViewRelation = (TextView) convertView.findViewById(R.id.textViewRelation);
			viewHolder.textViewID = (TextView) convertView.findViewById(R.id.textViewID);
			viewHolder.textViewAuth = (TextView) convertView.findViewById(R.id.textViewAuth);
			viewHolder.textViewLimit = (TextView) convertView.findViewById(R.id.textViewLimit);
			viewHolder.layoutActions = convertView.findViewById(R.id.layoutActions);
			convertView.setTag(viewHolder);
		}
		PersonInfoEntity item = adapter.getItem(position);
		String[] relations = convertView.getResources().getStringArray(R.array.insurance_relation);
		viewHolder.textViewName.setText(item.getName());
		// The relation text is parsed as an index into the `insurance_relation` array, so "0"
		// shows the first entry and "2" the third.
		viewHolder.textViewRelation.setText(relations[Integer.parseInt(item.getRelation())]);
		viewHolder.textViewID.setText(StringUtil.getMaskedIdNo(item.getIdCardNo()));
		viewHolder.textViewAuth.setText(item.isAuth() ? R.string.insurance_auth_yes : R.string.insurance_auth_no);
		// The tip appears only on the last row, and only when the limit is positive. For example,
		// 3 members with a limit of 5 show a tip built from 3 and 5 under row 2. The else branch
		// hides it again on recycled views.
		if (limitedNum > 0 && position == adapter.getCount() - 1) {
			viewHolder.textViewLimit.setText(convertView.getResources().getString(R.string.insurance_limit_tip,
					adapter.getCount(), limitedNum));
			viewHolder.textViewLimit.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textViewLimit.setVisibility(View.GONE);
		}
		return viewHolder;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the lint warning for that is suppressed.
			convertView = getmInflater().inflate(R.layout.view_insurance_item, null);
		}
		bindPerson(this, position, convertView, activity.getLimitedNum());
		// A new listener is set on every bind, so a recycled view always acts on the item it
		// currently shows.
		final PersonInfoEntity item = getItem(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSelectMode) {
					activity.gotoEcard(item);
				} else if (item.isAuth() || canSelectUnauthorized) {
					activity.selectInsurance(item);
				} else {
					// 未认证的人先实名认证，认证后直接选中（经 onNewIntent 交回）
					Intent intent = new Intent();
					intent.setClass(activity, InsuranceAuthInfoActivity.class);
					intent.putExtra("ReadOnly", false);
					intent.putExtra("directSelect", true);
					intent.putExtra("personInfoEntity", item);
					// The result comes back to the management activity under `REQUEST_CODE_AUTH`.
					activity.startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
				}
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id.
		return position;
	}
}
