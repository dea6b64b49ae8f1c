/*
 * Binds doctor rows that show the name, title, a combined hospital-and-department line and skills,
 * caching each row's views in a ViewHolder stored as the row tag. A hospital passed at
 * construction replaces every doctor's own hospital name, and a department replaces department
 * names the same way. The public constructor passes no department, so only the protected
 * constructor can set both.
 */
package com.neusoft.ihrss.shandong.linyi.function.doctor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.HisDoctorEntity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

/**
 * 医生列表适配器：姓名、职称、医院与科室、擅长。
 * 给了医院（科室）时显示它的名称，否则显示医生自带的医院（科室）名称。
 */
public class DoctorListAdapter extends BaseListAdapter<HisDoctorEntity> {

    /**
     * When null, each doctor's own hosName is shown.
     */
    private HisHospitalEntity hospital;

    private HisDepartmentEntity department;

    public DoctorListAdapter(Activity activity, List<HisDoctorEntity> list, HisHospitalEntity hospital) {
        this(activity, list, hospital, null);
    }

    protected DoctorListAdapter(Activity activity, List<HisDoctorEntity> list, HisHospitalEntity hospital, HisDepartmentEntity department) {
        super(activity, list);
        this.hospital = hospital;
        this.department = department;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On the first bind a row is inflated and its TextViews are cached in the tag; later binds
        // of a recycled row read them back instead of searching the layout again.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_doctor_list_item, parent, false);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDept = (TextView) convertView.findViewById(R.id.textViewDept);
            holder.textViewSkill = (TextView) convertView.findViewById(R.id.textViewSkill);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HisDoctorEntity doctor = getItem(position);
        holder.textViewName.setText(doctor.getName());
        holder.textViewTitle.setText(doctor.getTitle());
        String hosName = hospital != null ? hospital.getName() : doctor.getHosName();
        String deptName = department != null ? department.getName() : doctor.getDeptName();
        // With hospital "A" and no department, a doctor in department "B" shows "A B"; a null name
        // appears as the text "null" because string concatenation converts it.
        holder.textViewDept.setText(hosName + " " + deptName);
        holder.textViewSkill.setText(doctor.getSkill());
        return convertView;
    }

    /**
     * Static, so the holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        TextView textViewName;
        TextView textViewTitle;
        TextView textViewDept;
        TextView textViewSkill;
    }
}
