package com.neusoft.ihrss.shandong.linyi.law.data;

import java.io.Serializable;

/**
 * 政策法规分类
 */
public class SiPolicyCategoryEntity implements Serializable {
}
