/*
 * A Serializable hospital record (id, name, level, address) that can ride in an Intent extra, as
 * HospitalListAdapter does when it opens the department list. The accessors store and return
 * values without checks.
 */
package com.neusoft.ihrss.shandong.linyi.function.hospitallist.data;

import java.io.Serializable;

/**
 * 医院
 */
public class HisHospitalEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 医院ID */
    private Long id;

    /** 医院名称 */
    private String name;

    /** 医院等级 */
    private String level;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
