/*
 * Retrofit interface with four POST endpoints. Each method puts its string arguments into the
 * URL's path segments and returns void, handing the parsed body to the NCallback instead. The
 * generic type of each callback gives the shape of the response: a list of areas, a list of
 * hospitals, one application record, or a plain string.
 */
package com.neusoft.ihrss.shandong.linyi.designated.net;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.city.data.AreaEntity;
import com.neusoft.ihrss.shandong.linyi.designated.data.ComMzPubHosEntity;
import com.neusoft.ihrss.shandong.linyi.designated.data.MzPubApplyInfoDto;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

public interface DesignatedNetOperate {
	
	@POST("/city/v1.0/list/{cityid}.ch")
	public void getArea(@Path("cityid") String strcityid, NCallback<List<AreaEntity>> callback);
	
	/**
	 * Both arguments are put into the path as given; the result elements are ComMzPubHosEntity
	 * beans.
	 */
	@POST("/mzpubhos/getList/{hosarea}/{signtype}.do")
	void getOrgList(@Path("hosarea") String strhosarea, 
			@Path("signtype") String strsigntype, NCallback<List<ComMzPubHosEntity>> callback);
	
	@POST("/person/v1.2/queryMzPubApplyInfo/{personid}.do")
	void getInfo(@Path("personid") String strpersonid, NCallback<MzPubApplyInfoDto> callback);
	
	/**
	 * Takes two path values, a person id and hosnum, and reports its outcome as a String.
	 */
	@POST("/person/v1.2/updateMzPubInfo/{personid}/{hosnum}.do")
	void apply(@Path("personid") String strpersonid, @Path("hosnum") String strhosnum, NCallback<String> callback);

}
