/*
 * The cart summary that DrugcartCountAgent receives. Only count is read from it, and that field
 * stays 0 when it is never set.
 */
package com.neusoft.ihrss.shandong.linyi.function.drugcart.data;

import java.io.Serializable;

/**
 * 购物车信息
 */
public class CartViewData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 购物车中药品的件数 */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
