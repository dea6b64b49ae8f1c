package com.neusoft.ihrss.shandong.linyi.global;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 购物车修改操作（作为路径值）
     */
    public enum CartOperationType {
    }
}
