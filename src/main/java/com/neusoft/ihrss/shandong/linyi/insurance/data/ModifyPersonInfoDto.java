package com.neusoft.ihrss.shandong.linyi.insurance.data;

import java.io.Serializable;

/**
 * 修改参保人员信息请求
 */
public class ModifyPersonInfoDto implements Serializable {
}
