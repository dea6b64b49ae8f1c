package com.neusoft.ihrss.shandong.linyi.insurance.data;

import java.io.Serializable;

/**
 * 刷脸重置密码请求
 */
public class CzauthPasswordRestByFaceRequest implements Serializable {
}
