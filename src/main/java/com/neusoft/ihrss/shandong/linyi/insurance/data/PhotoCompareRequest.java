/*
 * A serializable request body for a face token, with six string fields. The face fragment sets the
 * ID number and name from the person, and the other four from fixed codes. Any field not set stays
 * null, since there are no defaults or checks.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

import java.io.Serializable;

/**
 * 人脸比对请求
 */
public class PhotoCompareRequest implements Serializable {
    private String apiType;
    private String idType;
    private String idNumber;
    private String name;
    private String businessType;
    private String clientType;

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
