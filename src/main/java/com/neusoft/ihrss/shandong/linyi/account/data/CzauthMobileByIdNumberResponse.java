package com.neusoft.ihrss.shandong.linyi.account.data;

import java.io.Serializable;

/**
 * 按证件号查询手机号结果
 */
public class CzauthMobileByIdNumberResponse implements Serializable {
}
