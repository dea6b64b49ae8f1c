/*
 * A plain data holder for a doctor: id, name, title, skill, and the names of the doctor's hospital
 * and department. The getters and setters store and return values without any checks.
 */
package com.neusoft.ihrss.shandong.linyi.function.doctor.data;

/**
 * 医生
 */
public class HisDoctorEntity {

    /** 医生ID */
    private Long id;

    /** 姓名 */
    private String name;

    /** 职称 */
    private String title;

    /** 擅长 */
    private String skill;

    /** 所属医院名称 */
    private String hosName;

    /** 所属科室名称 */
    private String deptName;

    /**
     * id is a boxed Long, so it is null until it is set, and callers that unbox it must handle
     * that.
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
