package com.neusoft.ihrss.shandong.linyi.account.data;

import java.io.Serializable;

/**
 * 修改手机号请求
 */
public class CzauthMobileNumberUpdateRequest implements Serializable {
}
