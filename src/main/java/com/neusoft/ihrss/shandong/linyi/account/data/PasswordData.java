package com.neusoft.ihrss.shandong.linyi.account.data;

import java.io.Serializable;

/**
 * 修改或找回密码请求
 */
public class PasswordData implements Serializable {
}
