/*
 * Holds one product image's large-picture path. The path is relative, so it has to be joined to a
 * base address before it can be loaded.
 */
package com.neusoft.ihrss.shandong.linyi.function.drugdetail.data;

import java.io.Serializable;

/**
 * 药品图片
 */
public class ProductImageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 大图（相对地址） */
    private String large;

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }
}
