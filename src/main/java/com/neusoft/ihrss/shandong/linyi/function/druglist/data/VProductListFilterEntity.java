/*
 * One product row as a list entry shows it: id, name, specification and price. FavorProductAdapter
 * binds the name, specification and price of each entry to a row.
 */
package com.neusoft.ihrss.shandong.linyi.function.druglist.data;

import java.io.Serializable;

/**
 * 药品列表中的一个药品
 */
public class VProductListFilterEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 药品ID */
    private Long productid;

    /** 药品名称 */
    private String name;

    /** 规格 */
    private String specification;

    /** 价格（元） */
    private String price;

    public Long getProductid() {
        return productid;
    }

    public void setProductid(Long productid) {
        this.productid = productid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
