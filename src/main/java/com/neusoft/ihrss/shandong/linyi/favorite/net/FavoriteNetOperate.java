/*
 * Retrofit endpoint declarations for favorites: adding, removing and checking a favorite, a
 * republish call keyed by qdid, and listing favorited shops, products, orders, hospitals and
 * doctors. Each method returns void and hands its parsed result to the NCallback passed last,
 * while @Path arguments fill the braces in the URL templates.
 */
package com.neusoft.ihrss.shandong.linyi.favorite.net;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.HisDoctorEntity;
import com.neusoft.ihrss.shandong.linyi.function.druglist.data.VProductListFilterEntity;
import com.neusoft.ihrss.shandong.linyi.function.favorite.data.FavorData;
import com.neusoft.ihrss.shandong.linyi.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.ihrss.shandong.linyi.function.order.data.OrderResponseData;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreEntity;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 收藏接口
 */
public interface FavoriteNetOperate {
    /**
     * favor and favorDelete build the same URL for the same arguments; only the callback's result
     * type differs, FavorData here versus a String there.
     */
    @POST("/favor/operate/{operater}/{type}.do")
    void favor(@Path("operater") String operater, @Path("type") String type, @Body FavorData data, NCallback<FavorData> nCallback);

    @POST("/favor/check/{type}.do")
    void favorCheck(@Path("type") String type, @Body FavorData data, NCallback<String> nCallback);

    @POST("/favor/operate/{operater}/{type}.do")
    void favorDelete(@Path("operater") String operater, @Path("type") String type, @Body FavorData data, NCallback<String> nCallback);

    @POST("/favor/operate/{qdid}/republish.do")
    void reBuy(@Path("qdid") String qdid, NCallback<String> nCallback);

    /**
     * The three paged lists take the page number as a path string, so "1" gives
     * /favor/list/shop/1.do, and each returns a PaginationEntity of its item type.
     */
    @POST("/favor/list/shop/{pageno}.do")
    void getShopList(@Path("pageno") String pageno, NCallback<PaginationEntity<StoreEntity>> nCallback);

    @POST("/favor/list/product/{pageno}.do")
    void getProductList(@Path("pageno") String pageno, NCallback<PaginationEntity<VProductListFilterEntity>> nCallback);

    @POST("/favor/list/order/{pageno}.do")
    void getOrderList(@Path("pageno") String pageno, NCallback<PaginationEntity<OrderResponseData>> nCallback);

    /**
     * The hospital and doctor lists take no page number and return a plain List.
     */
    @POST("/favorhos/v1.0/list.do")
    void getHosList(NCallback<List<HisHospitalEntity>> nCallback);

    @POST("/favordoctor/v1.0/list.do")
    void getDocList(NCallback<List<HisDoctorEntity>> nCallback);
}
