package com.neusoft.ihrss.shandong.linyi.insurance.fragment;

/**
 * 参保信息认证（认证页按类型检查录入的方式之一；本版本只加载人脸认证）
 */
public class InsuranceAuth320400001Fragment extends InsuranceAuthFragment {
}
