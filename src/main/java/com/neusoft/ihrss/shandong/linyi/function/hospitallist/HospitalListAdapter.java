/*
 * Binds hospitals to rows showing name, level and address, and gives every row its own click
 * listener. On a click, when clickType is Hospital, it opens DepartmentActivity and passes the
 * hospital plus a flag that says whether to show the hospital home button. The click type and the
 * flag are fixed in the constructor and apply to every row alike.
 */
package com.neusoft.ihrss.shandong.linyi.function.hospitallist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.department.DepartmentActivity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

/**
 * 医院列表适配器：点击一行按点击类型打开医院
 */
public class HospitalListAdapter extends BaseListAdapter<HisHospitalEntity> {

    /** 点击一行时打开的页面 */
    public enum ClickType {
        /** 医院的科室列表 */
        Hospital
    }

    private Activity activity;

    private ClickType clickType;

    // 科室列表是否显示医院主页按钮
    private boolean displayHospitalMain;

    /**
     * activity is kept both for starting DepartmentActivity and as the Intent's source context.
     */
    public HospitalListAdapter(Activity activity, List<HisHospitalEntity> list, ClickType clickType, boolean displayHospitalMain) {
        super(activity, list);
        this.activity = activity;
        this.clickType = clickType;
        this.displayHospitalMain = displayHospitalMain;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the row is inflated and its three views are cached in a holder stored as
        // the view's tag. Reused rows read the holder back instead of calling findViewById again.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_hospital_list_item, parent, false);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewLevel = (TextView) convertView.findViewById(R.id.textViewLevel);
            holder.textViewAddress = (TextView) convertView.findViewById(R.id.textViewAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The hospital is final so the anonymous listener can capture it. The listener is replaced
        // on every bind, so a recycled row opens the hospital it shows now, not the one it showed
        // earlier.
        final HisHospitalEntity hospital = getItem(position);
        holder.textViewName.setText(hospital.getName());
        holder.textViewLevel.setText(hospital.getLevel());
        holder.textViewAddress.setText(hospital.getAddress());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any clickType other than Hospital, including null, a click does nothing.
                if (clickType == ClickType.Hospital) {
                    Intent intent = new Intent();
                    intent.setClass(activity, DepartmentActivity.class);
                    // The hospital travels as a Serializable extra, which works because
                    // HisHospitalEntity implements Serializable.
                    intent.putExtra(DepartmentActivity.INTENT_KEY_HOSPITAL, hospital);
                    intent.putExtra(DepartmentActivity.INTENT_KEY_DISPLAY_MAIN_GO, displayHospitalMain);
                    activity.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * The holder is static, so it keeps no reference to the adapter; it only groups the row's
     * three text views.
     */
    private static class ViewHolder {
        TextView textViewName;
        TextView textViewLevel;
        TextView textViewAddress;
    }
}
