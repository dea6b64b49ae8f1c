package com.neusoft.ihrss.shandong.linyi.function.account.data;

import java.io.Serializable;

/**
 * 刷新令牌结果
 */
public class LoginDataRefresh implements Serializable {
}
