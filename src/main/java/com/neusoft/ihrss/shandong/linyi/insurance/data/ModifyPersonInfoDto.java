/*
 * A serializable request body with id, name, ID card number and relation strings. The setters
 * store values as given, with no checks.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

import java.io.Serializable;

/**
 * 修改参保人员信息请求
 */
public class ModifyPersonInfoDto implements Serializable {

    private String id;
    private String name;
    private String idCardNo;
    private String relation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
