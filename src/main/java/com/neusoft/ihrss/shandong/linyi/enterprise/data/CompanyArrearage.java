package com.neusoft.ihrss.shandong.linyi.enterprise.data;

import java.io.Serializable;

/**
 * 企业欠费信息
 */
public class CompanyArrearage implements Serializable {
}
