/*
 * Holds a department category's id and name in a plain, non-serializable bean;
 * DepartmentListAdapter shows it by name.
 */
package com.neusoft.ihrss.shandong.linyi.function.department.data;

/**
 * 医院的科室大类
 */
public class DivisionEntity {

    /** 科室大类ID */
    private Long id;

    /** 科室大类名称 */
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
