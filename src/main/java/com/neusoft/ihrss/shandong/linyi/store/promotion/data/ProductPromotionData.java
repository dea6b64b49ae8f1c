/*
 * Serializable pair that links a product id to its promotion titles string, the element type
 * returned by PromotionNetOperate.getInfoForCart. Both fields start as null, and productId is a
 * boxed Long, so unboxing it before it is set throws NullPointerException.
 */
package com.neusoft.ihrss.shandong.linyi.store.promotion.data;

import java.io.Serializable;

public class ProductPromotionData implements Serializable {
    private static final long serialVersionUID = -239204633136429921L;

    private Long productId                  = null;
    private String promotionTitles          = null;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getPromotionTitles() {
        return promotionTitles;
    }

    public void setPromotionTitles(String promotionTitles) {
        this.promotionTitles = promotionTitles;
    }

}
