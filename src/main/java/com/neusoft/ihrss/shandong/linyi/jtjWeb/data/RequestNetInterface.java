/*
 * Retrofit 2 service for requests made on behalf of the page. Each call takes its address through
 * @Url, so an absolute address replaces the base URL and a relative one is resolved against it.
 * The page's headers are passed as a map, and POST and PUT also send a raw body. Every call
 * returns an unparsed ResponseBody, so the reply can be relayed as it is.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.data;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * H5页面通过原生代理发出的请求：地址、请求头和请求体都由页面给出
 */
public interface RequestNetInterface {

    @POST
    Call<ResponseBody> requestNetPost(@Url String url, @HeaderMap HashMap<String, String> headers, @Body RequestBody body);

    @GET
    Call<ResponseBody> requestNetGet(@Url String url, @HeaderMap HashMap<String, String> headers);

    @PUT
    Call<ResponseBody> requestNetPut(@Url String url, @HeaderMap HashMap<String, String> headers, @Body RequestBody body);

    @DELETE
    Call<ResponseBody> requestNetDelete(@Url String url, @HeaderMap HashMap<String, String> headers);
}
