/*
 * Declares the enterprise requests as a Retrofit interface, whose implementation a rest adapter
 * builds at runtime. Every method is a POST whose callback parameter makes it asynchronous, so
 * results arrive in the NCallback rather than as a return value. Path arguments fill the braced
 * segments of each URL, and @Body entities are sent as the request body.
 */
package com.neusoft.ihrss.shandong.linyi.enterprise.net;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.enterprise.data.CompanyArrearage;
import com.neusoft.ihrss.shandong.linyi.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.ihrss.shandong.linyi.enterprise.data.CompanyBasicInfo;
import com.neusoft.ihrss.shandong.linyi.enterprise.data.CompanyCheck;
import com.neusoft.ihrss.shandong.linyi.enterprise.data.CompanyRemind;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Enterprise service requests.
 */
public interface EnterpriseNetOperate {

	/**
	 * The same entity type is sent here and in checkAndSendSMS, and getList returns a list of it.
	 */
	@POST("/company/v1.0/loginauth.do")
	void auth(@Body CompanyAuthInfoEntity entity, NCallback<String> callback);

	@POST("/company/v1.0/basicinfo/{companycode}/{operatorid}/{sitype}.do")
	void queryInfo(@Path("companycode") String companycode, @Path("operatorid") String operatorid,
			@Path("sitype") String sitype, NCallback<CompanyBasicInfo> callback);
	
	@POST("/company/v1.0/list.do")
	void getList(NCallback<List<CompanyAuthInfoEntity>> callback);

	/**
	 * EntListAdapter treats only the exact reply "OK" as a successful delete.
	 */
	@POST("/company/v1.0/deleteauth/{id}.do")
	void delAuth(@Path("id") String id, NCallback<String> callback);

	
	@POST("/company/v1.0/arrearage/{companycode}/{operatorid}/{sitype}.do")
	void queryBill(@Path("companycode") String companycode, @Path("operatorid") String operatorid,
			@Path("sitype") String sitype, NCallback<CompanyArrearage> callback);
	
	@POST("/company/v1.0/check/{companycode}/{operatorid}/{sitype}.do")
	void queryCheck(@Path("companycode") String companycode, @Path("operatorid") String operatorid,
			@Path("sitype") String sitype, NCallback<CompanyCheck> callback);
	
	/**
	 * Unlike the other per-company queries, this path has no operatorid segment.
	 */
	@POST("/company/v1.0/companyinfo/{companycode}/{sitype}.do")
	void getNameByCode(@Path("companycode") String companycode,
			@Path("sitype") String sitype, NCallback<String> callback);
	
	@POST("/company/v1.0/sendSmsVeriCode.do")
	void checkAndSendSMS(@Body CompanyAuthInfoEntity entity, NCallback<String> callback);
	
	@POST("/company/v1.0/apply/{companycode}/{operatorid}/{sitype}.do")
	void queryApply(@Path("companycode") String companycode, @Path("operatorid") String operatorid,
			@Path("sitype") String sitype, NCallback<String> callback);
	
	@POST("/company/v1.0/remind.do")
	void getRemind(NCallback<List<CompanyRemind>> callback);
	

}
