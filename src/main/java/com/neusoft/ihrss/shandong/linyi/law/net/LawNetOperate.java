package com.neusoft.ihrss.shandong.linyi.law.net;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.law.data.SiPoliciesDto;
import com.neusoft.ihrss.shandong.linyi.law.data.SiPolicyCategoryEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 功能说明:法律法规网络请求
 */
public interface LawNetOperate {
	/**
	 * 获取列表信息
	 * @param cityid
	 * @param pageno
	 * @param callBack
	 */
	@POST("/policies/v1.0/list/{cityid}/{pageno}.action")
	public void getListNoType(@Path("cityid") String cityid,
			@Path("pageno") String pageno,
			NCallback<PaginationEntity<SiPoliciesDto>> callBack);
	
	/**
	 * 按类型获取列表信息
	 * @param cityid
	 * @param categoryid
	 * @param pageno
	 * @param callBack
	 */
	@POST("/policies/v1.0/list/{cityid}/{categoryid}/{pageno}.action")
	public void getListByType(@Path("cityid") String cityid,
			@Path("categoryid") String categoryid,
			@Path("pageno") String pageno,
			NCallback<PaginationEntity<SiPoliciesDto>> callBack);
	
	/**获取类型列表*/
	@POST("/policycategory/v1.0/list.action")
	public void getType(NCallback<List<SiPolicyCategoryEntity>> callBack);
}
