package com.neusoft.ihrss.shandong.linyi.account.data;

import java.io.Serializable;

/**
 * 按手机号发送短信验证码请求
 */
public class CzauthSendByMobile implements Serializable {
}
