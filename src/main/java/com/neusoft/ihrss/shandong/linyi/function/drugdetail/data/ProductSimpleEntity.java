/*
 * A Serializable holder for a product's basic data: id, short and full name, specification,
 * packing, and category name. The getter and setter names keep the underscores of their fields,
 * such as getSpecification_value. A bean-based mapper therefore sees property names identical to
 * the field names.
 */
package com.neusoft.ihrss.shandong.linyi.function.drugdetail.data;

import java.io.Serializable;

/**
 * 药品基本信息
 */
public class ProductSimpleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * productid is a boxed Long, so it is null until set.
     */
    private Long productid;

    private String name;

    private String fullname;

    /** 规格，如"0.25g" */
    private String specification_value;

    /** 包装，如"24粒/盒" */
    private String packing;

    /** 分类名称 */
    private String category_name;

    /**
     * Plain accessors follow; none of them validates or copies anything.
     */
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

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getSpecification_value() {
        return specification_value;
    }

    public void setSpecification_value(String specification_value) {
        this.specification_value = specification_value;
    }

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
