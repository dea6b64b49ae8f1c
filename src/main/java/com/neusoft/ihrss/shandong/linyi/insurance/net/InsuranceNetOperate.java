/*
 * Declares the remote calls of the insurance feature as a Retrofit interface. Each method is an
 * asynchronous POST that returns void and delivers its result through the trailing NCallback. The
 * calls cover bound persons (list, add, query, update, delete, set default, authorisation), card
 * data and images, pay password change and reset, face comparison and face-based authorisation,
 * SMS codes and card lists. @Path arguments are placed into the URL template by name and @Body
 * objects become the request body, so an implementation comes from an adapter rather than being
 * written by hand.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.net;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.insurance.data.CheckFaceResponse;
import com.neusoft.ihrss.shandong.linyi.insurance.data.ModifyPersonInfoDto;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareRequest;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareResponse;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareResultResponse;
import com.neusoft.ihrss.shandong.linyi.insurance.data.SiCardInfo;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface InsuranceNetOperate {
	@POST("/bindcard/v1.0/list.do")
	void getList(NCallback<List<PersonInfoEntity>> callback);
	
	@POST("/bindcard/v1.0/add.do")
	void addToList(@Body PersonInfoEntity info, NCallback<PersonInfoEntity> callback);
	
	@POST("/bindcard/v1.0/getById/{personid}.do")
	void getInsurance(@Path("personid") String personid, NCallback<PersonInfoEntity> callback);
	
	@POST("/bindcard/v1.0/update.do")
	void updateInsurance(@Body ModifyPersonInfoDto dto, NCallback<String> callback);
	
	@POST("/bindcard/v1.0/delete/{personid}.do")
	void delModList(@Path("personid") String personid, NCallback<String> callback);
	
	@POST("/bindcard/v1.0/setDefault/{personid}.do")
	void setDefault(@Path("personid") String personid, NCallback<String> callback);
	
	@POST("/bindcard/v1.0/enableBindNum.action")
	void getInsuranceMaxNum(NCallback<Integer> callback);
	
	@POST("/bindcard/v1.0/auth.do")
	void auth(@Body PersonInfoEntity entity, NCallback<PersonInfoEntity> callback);
	
	/**
	 * The entity goes in the body, while the phone, account number and SMS code travel as URL
	 * segments in the template's order.
	 */
	@POST("/cup/daifu/v1.0/realAuth/{phone}/{accountNo}/{sms}.do")
	void authByBank(@Body PersonInfoEntity entity, @Path("phone") String phone, @Path("accountNo") String accountNo, @Path("sms") String sms, NCallback<PersonInfoEntity> callback);
	
	@POST("/bindcard/v1.0/getAuthPerson/{idCardNo}.do")
	void getAuthStatus(@Path("idCardNo")String idCardNo,NCallback<PersonInfoEntity> callback);	
	
	@POST("/sicard/getsicardmsg.do")
	void getSiCardMsg(@Body PersonInfoEntity info, NCallback<PersonInfoEntity> callback);
	
	@Multipart
	@POST("/sicard/image/upload.do")
	void upload(@Part("file")TypedFile sicardpic, NCallback<String> callback);
	
	@POST("/sicard/image/download/{linkid}.do")
	void download(@Path("linkid")String linkid, NCallback<String> callback);

	/**
	 * The old and new pay passwords travel only as URL path segments, in the order personId,
	 * oldPass, payPassword, with no request body.
	 */
	@POST("/bindcard/v2.0/updatePass/{personId}/{oldPass}/{payPassword}.do")
	void pwdChange(@Path("personId")String personId,
			@Path("oldPass")String oldPass,
			@Path("payPassword")String payPassword,
			NCallback<String> callback);
	
	@POST("/bindcard/v2.0/resetPass/{personId}/{faceToken}/{payPassword}.do")
	void pwdReset(@Path("personId")String personId,
			@Path("faceToken")String faceToken,
			@Path("payPassword")String payPassword,
			NCallback<String> callback);
	
	/**
	 * The three updateAuthFlag variants share one prefix and differ only in their trailing
	 * segments: two, three or four values.
	 */
	@POST("/face/v1.0/updateAuthFlag/{personId}/{faceToken}/{payPassword}.do")
	void authByFace(@Path("personId")String personId,
			@Path("faceToken")String faceToken,
			@Path("payPassword")String payPassword,NCallback<String> callback);
	
	@POST("/face/v1.0/updateAuthFlag/{personId}/{faceToken}.do")
	void authByFaceOwn(@Path("personId")String personId,
			@Path("faceToken")String faceToken,
			NCallback<String> callback);
	
	@POST("/face/v1.0/updateAuthFlag/{personId}/{faceToken}/{payPassword}/{siCardNo}.do")
	void authByFace2(@Path("personId")String personId,
			@Path("faceToken")String faceToken,
			@Path("payPassword")String payPassword,
			@Path("siCardNo")String siCardNo,NCallback<String> callback);
	
	@POST("/face/v2.0/photo/compare.do")
	void getFaceToken(@Body PhotoCompareRequest p, NCallback<PhotoCompareResponse> callback);
	
	/**
	 * Same request and response types as getFaceToken; only the suffix of the path differs.
	 */
	@POST("/face/v2.0/photo/compare.action")
	void getFaceTokenLogout(@Body PhotoCompareRequest p, NCallback<PhotoCompareResponse> callback);
	
	/**
	 * Takes the request id as a path segment and yields the result type rather than the comparison
	 * response.
	 */
	@POST("/face/v2.0/photo/compare/result/{reqId}.do")
	void getFaceResult(@Path("reqId")String reqId, NCallback<PhotoCompareResultResponse> callback);
	
	@POST("/facelogin/checkface.action")
	void loginCheckFace(@Body PhotoCompareRequest p, NCallback<CheckFaceResponse> callback);
	
	/**
	 * Four path values, in template order: person id, offline code, pay password, type.
	 */
	@POST("/face/v1.0/authNo16/{personId}/{passOffLine}/{payPassword}/{type}.do")
	void authByOffCode(@Path("personId")String personId,
			@Path("passOffLine")String passOffLine,
			@Path("payPassword")String payPassword,
			@Path("type")String type,NCallback<String> callback);
	
	@POST("/sicard/sendsmsvericode/{phonenumber}.do")
	void sendSMS(@Path("phonenumber") String phonenumber, NCallback<Boolean> callback);
	
	@POST("/bindcard/v2.0/validatePayPassword/{payPass}.do")
	void verifyPwd(@Path("payPass") String payPass, NCallback<Boolean> callback);
	
	@POST("/bindcard/v2.0/getPersonCardList/{idCardNo}/{name}.do")
	void getSiCardList(@Path("idCardNo")String idCardNo,
			@Path("name")String name,NCallback<List<SiCardInfo>> callback);
	
	/**
	 * Same parameters and result as getSiCardList, sent to the v3.0 query path.
	 */
	@POST("/bindcard/v3.0/queryPersonCardList/{idCardNo}/{name}.do")
	void getSiCardList3(@Path("idCardNo")String idCardNo,
			@Path("name")String name,NCallback<List<SiCardInfo>> callback);
	/**
	 * Here name comes before idCardNo, the reverse of the card list calls, so swapped arguments
	 * put each value into the other's segment.
	 */
	@POST("/bindcard/v1.0/getSiStatus/{name}/{idCardNo}.do")
	void getSitypeStatus(@Path("name") String name, @Path("idCardNo") String idCardNo, NCallback<Boolean> callback);
}
