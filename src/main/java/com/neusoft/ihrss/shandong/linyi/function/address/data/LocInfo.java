/*
 * Serializable holder for a map point and its title, which start as null and an empty string.
 */
package com.neusoft.ihrss.shandong.linyi.function.address.data;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class LocInfo implements Serializable {


	private static final long serialVersionUID = 1571120780914609042L;
	private LatLng ll = null;
    private String title = "";

    public LatLng getLl() {
        return ll;
    }

    public void setLl(LatLng ll) {
        this.ll = ll;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
