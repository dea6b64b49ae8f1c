/*
 * Holds a hospital department's id and name in a serializable bean. DepartmentSubListAdapter shows
 * it by name, and DoctorListAdapter uses it to replace doctors' own department names.
 */
package com.neusoft.ihrss.shandong.linyi.function.department.data;

import java.io.Serializable;

/**
 * 医院的科室
 */
public class HisDepartmentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 科室ID */
    private Long id;

    /** 科室名称 */
    private String name;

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
}
