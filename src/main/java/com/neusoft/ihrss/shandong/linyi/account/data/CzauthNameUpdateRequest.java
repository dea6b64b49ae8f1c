package com.neusoft.ihrss.shandong.linyi.account.data;

import java.io.Serializable;

/**
 * 修改姓名请求
 */
public class CzauthNameUpdateRequest implements Serializable {
}
