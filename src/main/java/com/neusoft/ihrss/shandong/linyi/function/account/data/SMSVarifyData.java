package com.neusoft.ihrss.shandong.linyi.function.account.data;

import java.io.Serializable;

/**
 * 校验短信验证码请求
 */
public class SMSVarifyData implements Serializable {
}
