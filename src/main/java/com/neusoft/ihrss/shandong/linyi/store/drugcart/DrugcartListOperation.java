package com.neusoft.ihrss.shandong.linyi.store.drugcart;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.function.drugcart.data.CartItemData;
import com.neusoft.ihrss.shandong.linyi.function.drugcart.data.CartViewData;
import com.neusoft.ihrss.shandong.linyi.function.drugcart.data.UserCartListResponseData;
import com.neusoft.ihrss.shandong.linyi.global.Constants;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 文件描述：用户购物车相关网络接口
 *
 */
public interface DrugcartListOperation {
	/**
	 * 文件描述：查询用户购物车列表
	 */
	@GET("/cart/{cityid}/list.do")
	void getList(@Path("cityid") String cityid, NCallback<UserCartListResponseData> callback);

	/**
	 * 文件描述：上传用户购物车列表
	 */
	@POST("/cart/{cityid}/finish.do")
	void uploadList(@Path("cityid") String cityid, @Body List<CartItemData> cartItems, NCallback<UserCartListResponseData> callback);

	/**
	 * 文件描述：修改指定商品购物信息
	 */
	@POST("/cart/{operate}/{cityid}/modify.do")
	void operList(@Path("operate") Constants.CartOperationType boolCartOperate, @Path("cityid") String cityid, @Body CartItemData cartItem, NCallback<UserCartListResponseData> callback);

	/**
	 * 文件描述：批量修改指定商品购物信息
	 */
	@POST("/cart/{operate}/{cityid}/butchmodify.do")
	void operListBatch(@Path("operate") Constants.CartOperationType boolCartOperate, @Path("cityid") String cityid, @Body List<CartItemData> cartItems, NCallback<UserCartListResponseData> callback);

	/**
	 * 文件描述：清空购物车信息
	 */
	@POST("/cart/clear.do")
	void clearList(NCallback<UserCartListResponseData> callback);

	/**
	 * 文件描述：查询购物车信息
	 */
	@POST("/cart/v1.5.0/viewcart/{cityid}/list.do")
	void viewCartData(@Path("cityid")String cityid, NCallback<CartViewData> callback);

}
