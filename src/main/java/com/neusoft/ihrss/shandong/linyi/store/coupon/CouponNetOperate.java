package com.neusoft.ihrss.shandong.linyi.store.coupon;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.function.coupon.data.CouponEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 文件描述：优惠券相关网络接口
 */
public interface CouponNetOperate {
    /**
     * 文件描述：查询商家的优惠券
     */
    @POST("/coupon/v1.0/list/{storeid}.action")
    void getMerchantCoupon(@Path("storeid") String storeId, NCallback<List<CouponEntity>> callback);

    /**
     * 文件描述：领取优惠券
     */
    @POST("/coupon/v1.0/bind/{couponid}.do")
    void bindCoupon(@Path("couponid") Long couponId, NCallback<Boolean> callback);
}
