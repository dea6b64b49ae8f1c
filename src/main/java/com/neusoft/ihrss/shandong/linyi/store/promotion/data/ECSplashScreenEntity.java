package com.neusoft.ihrss.shandong.linyi.store.promotion.data;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class ECSplashScreenEntity implements Serializable {
}
