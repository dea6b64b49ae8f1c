/*
 * Immutable result of one location fix: latitude, longitude and an address string, all fixed at
 * construction. The longitude accessor is spelled getLongtitude, and callers must use that name.
 */
package com.neusoft.ihrss.shandong.linyi.base.lbs.data;

/**
 * 定位结果
 */
public class LocationData {
    private final double latitude;
    private final double longtitude;
    private final String address;

    public LocationData(double latitude, double longtitude, String address) {
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public String getAddress() {
        return address;
    }
}
