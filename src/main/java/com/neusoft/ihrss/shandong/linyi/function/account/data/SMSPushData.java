package com.neusoft.ihrss.shandong.linyi.function.account.data;

import java.io.Serializable;

/**
 * 发送短信验证码请求
 */
public class SMSPushData implements Serializable {
}
