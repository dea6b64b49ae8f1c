package com.neusoft.ihrss.shandong.linyi.function.doctor.data;

/**
 * 医生列表的排序方式（以名称作为请求路径的一段）
 */
public enum DoctorOrderType {
    /** 按职称 */
    title
}
