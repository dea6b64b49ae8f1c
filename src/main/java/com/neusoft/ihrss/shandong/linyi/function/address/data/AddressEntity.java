/*
 * Describes a delivery address as a serializable bean: id, recipient, phone, region, located
 * place, detailed address, coordinates and a default flag. AddressUtils encodes this type to JSON
 * to store the selected address.
 */
package com.neusoft.ihrss.shandong.linyi.function.address.data;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressEntity implements Serializable {
    private String aid;
    /** 收货人 */
    private String name;
    private String phone;
    /** 所在地区 */
    private String regionid;
    /** 定位地点 */
    private String lbsAddr;
    /** 详细地址 */
    private String address;
    /**
     * Latitude and longitude are kept as Strings, so any numeric parsing is left to the code that
     * uses them.
     */
    private String lat;
    private String lng;
    /** 默认地址 */
    private boolean def;

    /**
     * Each accessor reads or writes one field directly, with no checks.
     */
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getLbsAddr() {
        return lbsAddr;
    }

    public void setLbsAddr(String lbsAddr) {
        this.lbsAddr = lbsAddr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }
}
