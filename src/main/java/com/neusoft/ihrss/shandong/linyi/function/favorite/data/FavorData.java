/*
 * A Serializable type with no fields; it declares only its serialVersionUID.
 */
package com.neusoft.ihrss.shandong.linyi.function.favorite.data;

import java.io.Serializable;

/**
 * 收藏、取消收藏的请求与应答（收藏操作尚无调用方，故无字段）
 */
public class FavorData implements Serializable {

    private static final long serialVersionUID = 1L;
}
