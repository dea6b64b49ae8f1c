/*
 * Lists a hospital's department categories and highlights one row. The row at the stored selection
 * index gets a white background and main-colour text, and every other row gets a light gray
 * background and dark text. setSelection only stores the index, so the list must be refreshed
 * before the change shows.
 */
package com.neusoft.ihrss.shandong.linyi.function.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.department.data.DivisionEntity;

import java.util.List;

/**
 * 科室大类列表适配器：选中的一行突出显示
 */
public class DepartmentListAdapter extends BaseListAdapter<DivisionEntity> {

    private Context context;

    // 选中的行
    private int selection = -1;

    public DepartmentListAdapter(Context context, List<DivisionEntity> list) {
        super(context, list);
        this.context = context;
    }

    /**
     * Any index outside the list, including the initial -1, leaves every row unhighlighted.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_department_item, parent, false);
        }
        TextView textViewName = (TextView) convertView.findViewById(R.id.textViewName);
        textViewName.setText(getItem(position).getName());
        if (position == selection) {
            // Both branches set both colours, so a recycled row never keeps the highlight of the
            // row it showed before.
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            textViewName.setTextColor(context.getResources().getColor(R.color.color_main));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            textViewName.setTextColor(context.getResources().getColor(R.color.text_dark));
        }
        return convertView;
    }
}
