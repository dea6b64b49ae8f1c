/*
 * Stand-in for the Baidu location SDK (a device location service that no registry serves): a fix.
 */
package com.baidu.location;

public class BDLocation {
    /** A fix from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be had. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
