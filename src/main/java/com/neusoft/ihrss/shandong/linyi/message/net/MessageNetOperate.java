/*
 * Retrofit 1 style service: each method posts to a fixed path and delivers its result
 * asynchronously to the NCallback, so the methods return void. @Path fills the path segments from
 * strings; for example, getCategoryList("5", "2", cb) posts to /message/v1.0/list/5/2.do.
 */
package com.neusoft.ihrss.shandong.linyi.message.net;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.message.data.ComMessageEntity;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageCategoryDto;
import com.neusoft.ihrss.shandong.linyi.message.data.MessageCategoryEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

public interface MessageNetOperate {
	@POST("/message/v1.0/category.do")
	void getCategory(NCallback<List<MessageCategoryEntity>> callback);

	/**
	 * The page number is passed as a string and the reply is a PaginationEntity of list items.
	 */
	@POST("/message/v1.0/list/{categoryid}/{pageno}.do")
	void getCategoryList(@Path("categoryid") String categoryid, @Path("pageno") String pageno, NCallback<PaginationEntity<MessageCategoryDto>> callback);

	@POST("/message/v1.0/detail/{id}.do")
	void getDetail(@Path("id") String id, NCallback<ComMessageEntity> callback);
}
