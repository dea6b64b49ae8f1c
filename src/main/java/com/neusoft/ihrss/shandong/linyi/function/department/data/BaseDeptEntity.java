/*
 * Holds one department search result (id, department name and hospital name) in a plain bean;
 * unlike HisDepartmentEntity, it does not implement Serializable.
 */
package com.neusoft.ihrss.shandong.linyi.function.department.data;

/**
 * 科室查询结果中的科室
 */
public class BaseDeptEntity {

    /** 科室ID */
    private Long id;

    /** 科室名称 */
    private String name;

    /** 所属医院名称 */
    private String hosName;

    /**
     * A boxed Long, so the id can be null when it was never set.
     */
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

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }
}
