/*
 * Serializable holder that pairs an insurance-type code with its display name; the constructor
 * sets both and the setters can change them.
 */
package com.neusoft.ihrss.shandong.linyi.function.account.data;

import java.io.Serializable;

/**
 * 参保类型信息
 */
public class AuthExtra implements Serializable {
    /**
     * A fixed version ID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5999024377903299911L;
    /**
     * 参保类型code
     */
    private String siTypeCode;
    /**
     * 参保类型名称
     */
    private String siTypeName;

    public AuthExtra(String siTypeCode, String siTypeName) {
        this.siTypeCode = siTypeCode;
        this.siTypeName = siTypeName;
    }

    public String getSiTypeCode() {
        return siTypeCode;
    }

    public void setSiTypeCode(String siTypeCode) {
        this.siTypeCode = siTypeCode;
    }

    public String getSiTypeName() {
        return siTypeName;
    }

    public void setSiTypeName(String siTypeName) {
        this.siTypeName = siTypeName;
    }
}
