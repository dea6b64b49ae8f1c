/*
 * Serializable type with no fields besides its serialVersionUID, so instances carry no data.
 */
package com.neusoft.ihrss.shandong.linyi.city.data;

import java.io.Serializable;

/**
 * 城市下的区县（区县列表尚无调用方，故无字段）
 */
public class AreaEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
