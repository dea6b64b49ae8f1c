package com.neusoft.ihrss.shandong.linyi.account.data;

import java.io.Serializable;

/**
 * 按证件号发送短信验证码请求
 */
public class CzauthSendByIdNumber implements Serializable {
}
