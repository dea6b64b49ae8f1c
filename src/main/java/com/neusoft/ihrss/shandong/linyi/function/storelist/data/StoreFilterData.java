/*
 * A pharmacy search condition made of a name and coordinates. Latitude and longitude are kept as
 * strings, so they are passed on as given, with no numeric parsing or range check.
 */
package com.neusoft.ihrss.shandong.linyi.function.storelist.data;

import java.io.Serializable;

/**
 * 药店查询条件：名称、坐标
 */
public class StoreFilterData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String lat;

    private String lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
