package com.neusoft.si.base.core.utils;

/**
 * Stand-in for the maker's base library JsonUtil: the app's own JsonUtil (Jackson) under the
 * library's name.
 */
public class JsonUtil extends com.neusoft.ihrss.shandong.linyi.base.utils.JsonUtil {
}
