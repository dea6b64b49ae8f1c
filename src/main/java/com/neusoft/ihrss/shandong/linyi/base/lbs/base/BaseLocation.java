package com.neusoft.ihrss.shandong.linyi.base.lbs.base;

/**
 * 定位：依次 initLocation → configLocation → startLocation，用完后 finishLocation
 */
public abstract class BaseLocation {

    protected final LocationResultListener listener;

    protected BaseLocation(LocationResultListener listener) {
        this.listener = listener;
    }

    public abstract void initLocation();

    /**
     * @param openGps  是否使用GPS
     * @param scanSpan 连续定位的间隔毫秒数，不大于0时只定位一次
     * @param timeOut  本实现不使用
     */
    public abstract void configLocation(boolean openGps, int scanSpan, int timeOut);

    public abstract void startLocation();

    public abstract void finishLocation();
}
