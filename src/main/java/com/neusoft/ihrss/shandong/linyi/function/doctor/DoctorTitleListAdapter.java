/*
 * Adds no behaviour of its own: the constructor passes the doctor list, hospital and department
 * straight to DoctorListAdapter, so every row looks and acts as that parent class defines.
 */
package com.neusoft.ihrss.shandong.linyi.function.doctor;

import android.app.Activity;

import com.neusoft.ihrss.shandong.linyi.function.department.data.HisDepartmentEntity;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.HisDoctorEntity;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

/**
 * 一个科室的医生列表适配器
 */
public class DoctorTitleListAdapter extends DoctorListAdapter {

    public DoctorTitleListAdapter(Activity activity, List<HisDoctorEntity> list, HisHospitalEntity hospital, HisDepartmentEntity department) {
        super(activity, list, hospital, department);
    }
}
