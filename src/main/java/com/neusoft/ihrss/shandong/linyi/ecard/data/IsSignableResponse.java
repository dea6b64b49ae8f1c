/*
 * Serializable reply with a nullable Boolean signing flag; getSignable returns null until a value
 * is set, so callers must check for it.
 */
package com.neusoft.ihrss.shandong.linyi.ecard.data;

import java.io.Serializable;

public class IsSignableResponse implements Serializable{

    private static final long serialVersionUID = -1447941761417333692L;

    /**
     * 是否签约
     */
    private Boolean isSignable;

    public Boolean getSignable() {
        return isSignable;
    }

    public void setSignable(Boolean signable) {
        isSignable = signable;
    }
}
