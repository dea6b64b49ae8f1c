package com.neusoft.ihrss.shandong.linyi.function.ads.data;

import java.io.Serializable;

/**
 * 首页广告缓存
 */
public class HomeAdData implements Serializable {
}
