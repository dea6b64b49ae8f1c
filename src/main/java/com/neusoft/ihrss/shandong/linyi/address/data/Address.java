/*
 * Serializable place picked in the map search and returned under the "address" extra. Latitude and
 * longitude are kept as decimal strings built with String.valueOf, so readers must parse them
 * before using them as numbers.
 */
package com.neusoft.ihrss.shandong.linyi.address.data;

import java.io.Serializable;

/**
 * 地图上选定的地点
 */
public class Address implements Serializable {
    private String city;
    private String name;
    /** 详细地址 */
    private String detail;
    private String lat;
    private String lng;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
