/*
 * Serializable request that carries a person's ID number, name and an insurance type code as plain
 * strings, each with a getter and setter; nothing here validates them.
 */
package com.neusoft.ihrss.shandong.linyi.ecard.data;

import java.io.Serializable;

/**
 * 是否参保请求实体
 */
public class IsSiTypeRequest implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -1309882828046998954L;
    /***身份证号***/
    private String idNumber;
    /***参保类型信息***/
    private String siTypeCode;
    /***姓名***/
    private String name;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getSiTypeCode() {
        return siTypeCode;
    }

    public void setSiTypeCode(String siTypeCode) {
        this.siTypeCode = siTypeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
