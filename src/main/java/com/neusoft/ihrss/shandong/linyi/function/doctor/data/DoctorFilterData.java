/*
 * Carries the one condition the doctor list query takes, a visit date, through a plain getter and
 * setter.
 */
package com.neusoft.ihrss.shandong.linyi.function.doctor.data;

/**
 * 医生列表的查询条件
 */
public class DoctorFilterData {

    /** 出诊日期 yyyy-MM-dd，不设置时不按日期筛选 */
    private String seeDate;

    public String getSeeDate() {
        return seeDate;
    }

    public void setSeeDate(String seeDate) {
        this.seeDate = seeDate;
    }
}
