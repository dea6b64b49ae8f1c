/*
 * Pairs an insurance-type code with its display name in a serializable bean; nothing in this class
 * interprets or checks the code.
 */
package com.neusoft.ihrss.shandong.linyi.function.account.data;

import java.io.Serializable;

/**
 * 参保类型：code为"999999999"时为自费
 */
public class SITypeEntity implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
