package com.neusoft.ihrss.shandong.linyi.ecard.net;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.ecard.data.ECardSignDto;
import com.neusoft.ihrss.shandong.linyi.ecard.data.IsSignableRequest;
import com.neusoft.ihrss.shandong.linyi.ecard.data.IsSignableResponse;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 电子社保卡接口
 */
public interface EcardNetOperate {

	/** 脱机密码/授权码申领，type "1"脱机密码 "0"授权码 */
	@POST("/ecard/v1.0/signByCode/{personId}/{code}/{payPassword}/{type}.do")
	void signEcardCode(@Path("personId") String personId, @Path("code") String code,
			@Path("payPassword") String payPassword, @Path("type") String type, NCallback<PersonInfoEntity> callback);

	/** 脱机密码/授权码重置支付密码 */
	@POST("/ecard/v1.0/resetPassByCode/{personId}/{code}/{payPassword}.do")
	void pwdResetCode(@Path("personId") String personId, @Path("code") String code,
			@Path("payPassword") String payPassword, NCallback<String> callback);

	/** 自费人员脱机密码/授权码申领 */
	@POST("/ecard/v1.0/signByCodeOwn/{personId}/{code}/{type}.do")
	void signEcardCodeOwn(@Path("personId") String personId, @Path("code") String code,
			@Path("type") String type, NCallback<PersonInfoEntity> callback);

	/** 脱机密码/授权码解除关联 */
	@POST("/ecard/v1.0/unbindByCode/{personId}/{code}.do")
	void unbindByCode(@Path("personId") String personId, @Path("code") String code, NCallback<String> callback);

	/** 是否走部级签发 */
	@POST("/ecard/v1.0/isSignable.action")
	void getChannel(@Body IsSignableRequest request, NCallback<IsSignableResponse> callback);

	/** 部级签发串，method "1"签发 "2"管理，kind "0"电子社保卡 "1"二维码 */
	@POST("/ecard/v1.0/sign/{method}/{kind}.do")
	void getSign(@Path("method") String method, @Path("kind") String kind, @Body ECardSignDto dto,
			NCallback<String> callback);

	/** 部级签发后绑定 */
	@POST("/ecard/v1.0/bind.do")
	void bindCardBu(@Body PersonInfoEntity personInfo, NCallback<PersonInfoEntity> callback);

	/** 部级解约后解绑 */
	@POST("/ecard/v1.0/unbind/{personId}.do")
	void unbindCardBu(@Path("personId") String personId, NCallback<String> callback);
}
