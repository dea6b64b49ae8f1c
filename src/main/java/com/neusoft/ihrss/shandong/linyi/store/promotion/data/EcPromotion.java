package com.neusoft.ihrss.shandong.linyi.store.promotion.data;

import java.io.Serializable;

/**
 * 促销活动
 */
public class EcPromotion implements Serializable {
}
