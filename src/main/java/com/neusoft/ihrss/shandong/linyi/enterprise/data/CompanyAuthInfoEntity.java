/*
 * Serializable bean with plain accessors for an id, company name and unit code; id is a boxed
 * Long, so an unset id reads as null rather than 0.
 */
package com.neusoft.ihrss.shandong.linyi.enterprise.data;

import java.io.Serializable;

/**
 * 企业认证信息
 */
public class CompanyAuthInfoEntity implements Serializable {
    private Long id;
    private String companyName;
    /** 单位编号 */
    private String companyCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
}
