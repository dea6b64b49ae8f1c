/*
 * Shows department search results; each row gives the department name and its hospital name, using
 * the shared view_department_item layout.
 */
package com.neusoft.ihrss.shandong.linyi.function.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.department.data.BaseDeptEntity;

import java.util.List;

/**
 * 科室查询结果适配器：科室名称及所属医院
 */
public class BaseDepartmentListAdapter extends BaseListAdapter<BaseDeptEntity> {

    public BaseDepartmentListAdapter(Context context, List<BaseDeptEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field is rewritten on each bind.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_department_item, parent, false);
        }
        BaseDeptEntity dept = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(dept.getName());
        TextView textViewHospital = (TextView) convertView.findViewById(R.id.textViewHospital);
        textViewHospital.setText(dept.getHosName());
        // Set visible on every bind because view_department_item is shared with
        // DepartmentListAdapter and DepartmentSubListAdapter, which never touch this field.
        textViewHospital.setVisibility(View.VISIBLE);
        return convertView;
    }
}
