package com.neusoft.ihrss.shandong.linyi.enterprise.data;

import java.io.Serializable;

/**
 * 企业基本信息
 */
public class CompanyBasicInfo implements Serializable {
}
