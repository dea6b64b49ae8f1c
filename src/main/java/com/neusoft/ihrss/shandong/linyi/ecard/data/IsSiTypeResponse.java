/*
 * Serializable reply holding one flag for whether the queried insurance type applies; a primitive
 * boolean, so it reads false until set.
 */
package com.neusoft.ihrss.shandong.linyi.ecard.data;

import java.io.Serializable;

/**
 * 是否参保返回实体类
 */
public class IsSiTypeResponse implements Serializable{

    private static final long serialVersionUID = 3145254797692514260L;
    /***true⇒是参保类型,false⇒不是返回***/
    private boolean siType;

    public boolean isSiType() {
        return siType;
    }

    public void setSiType(boolean siType) {
        this.siType = siType;
    }

}
