/*
 * A Serializable pharmacy record holding id, name and address. FavorStoreAdapter shows its name
 * and address, and the accessors do no checks.
 */
package com.neusoft.ihrss.shandong.linyi.function.storelist.data;

import java.io.Serializable;

/**
 * 药店
 */
public class StoreEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 药店ID */
    private Long id;

    /** 药店名称 */
    private String name;

    /** 地址 */
    private String address;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
