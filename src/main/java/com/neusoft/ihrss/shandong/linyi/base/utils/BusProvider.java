/*
 * Creates one Otto Bus when the class loads and returns that same instance to every caller.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import com.squareup.otto.Bus;

/**
 * Otto事件总线单例
 */
public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
