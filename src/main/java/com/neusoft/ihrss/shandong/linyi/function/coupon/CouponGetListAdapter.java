/*
 * Fills coupon rows with the name, end date and a status label, reusing recycled row views and the
 * inflater that BaseListAdapter provides.
 */
package com.neusoft.ihrss.shandong.linyi.function.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.coupon.data.CouponEntity;

import java.util.List;

/**
 * 领取优惠券列表适配器：名称、有效期、状态（可领取/已领取）
 */
public class CouponGetListAdapter extends BaseListAdapter<CouponEntity> {

    public CouponGetListAdapter(Context context, List<CouponEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_coupon_item, parent, false);
        }
        CouponEntity coupon = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(coupon.getName());
        ((TextView) convertView.findViewById(R.id.textViewDate)).setText(coupon.getEndDate());
        TextView textViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
        // Only status 1 counts as available; 2 or any other value shows the already-received text
        // and disables the label.
        boolean canGet = coupon.getStatus() == 1;
        textViewStatus.setText(canGet ? R.string.coupon_status_get : R.string.coupon_status_got);
        // Set on every bind because a recycled row may still carry the previous coupon's enabled
        // state.
        textViewStatus.setEnabled(canGet);
        return convertView;
    }
}
