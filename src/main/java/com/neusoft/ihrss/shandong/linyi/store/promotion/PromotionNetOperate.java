/*
 * Retrofit service for promotion requests. Each method is a POST whose path segment comes from its
 * @Path argument. Results are delivered asynchronously through the NCallback, whose type parameter
 * gives the list type the response is converted into.
 */
package com.neusoft.ihrss.shandong.linyi.store.promotion;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.store.promotion.data.ECSplashScreenEntity;
import com.neusoft.ihrss.shandong.linyi.store.promotion.data.EcPromotion;
import com.neusoft.ihrss.shandong.linyi.store.promotion.data.ProductPromotionData;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

public interface PromotionNetOperate {
    @POST("/promotion/{cityid}/getcartpromotion.do")
    void getMergeForCart(@Path("cityid") String cityId, NCallback<List<EcPromotion>> net);

    /**
     * productIds is inserted into the path URL-encoded by default, so any separator characters it
     * contains are escaped.
     */
    @POST("/promotion/{productids}/getpromotiontitles.do")
    void getInfoForCart(@Path("productids") String productIds, NCallback<List<ProductPromotionData>> net);

    @POST("/promotion/{storeproductid}/getpromotion.action")
    void getInfoForDetail(@Path("storeproductid") String storeproductid, NCallback<List<EcPromotion>> net);

    // 获取开机页面广告位列表
    @POST("/splashscreen/getList/{cityid}.action")
    void getAdImageList(@Path("cityid") String cityid, NCallback<List<ECSplashScreenEntity>> net);
}
