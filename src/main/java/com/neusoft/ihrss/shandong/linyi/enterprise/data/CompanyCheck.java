package com.neusoft.ihrss.shandong.linyi.enterprise.data;

import java.io.Serializable;

/**
 * 企业核定信息
 */
public class CompanyCheck implements Serializable {
}
