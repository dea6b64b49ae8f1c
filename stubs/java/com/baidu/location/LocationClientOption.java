/*
 * Stand-in for the Baidu location SDK (no registry serves it): how to locate. The stand-in has one fixed
 * position, so these only record what was asked.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes; 0 for one fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
