/*
 * Lists a hospital's departments by name only, using the shared view_department_item row layout.
 */
package com.neusoft.ihrss.shandong.linyi.function.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;

import java.util.List;

/**
 * 科室列表适配器
 */
public class DepartmentSubListAdapter extends BaseListAdapter<HisDepartmentEntity> {

    public DepartmentSubListAdapter(Context context, List<HisDepartmentEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter never touches textViewHospital, so that view keeps whatever visibility the
        // layout inflates it with.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_department_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(getItem(position).getName());
        return convertView;
    }
}
