/*
 * Describes one coupon in a serializable bean: id, name, end date text and a numeric status.
 * CouponGetListAdapter reads the status to choose the row label.
 */
package com.neusoft.ihrss.shandong.linyi.function.coupon.data;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization accept stored instances after compatible
     * class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so an id that was never set is null rather than 0.
     */
    private Long id;

    /** 名称，如"满50减5" */
    private String name;

    /** 有效期至 */
    private String endDate;

    /** 1 可领取，2 已领取 */
    private int status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
