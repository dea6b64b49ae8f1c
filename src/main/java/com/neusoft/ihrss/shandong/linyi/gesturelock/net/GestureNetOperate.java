/*
 * Declares the Retrofit service for gesture-lock requests: each method sends a POST whose URL path
 * is built from its arguments, and the parsed response comes back through the given NCallback
 * instead of a return value.
 */
package com.neusoft.ihrss.shandong.linyi.gesturelock.net;

import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginResponseData;

import retrofit.http.POST;
import retrofit.http.Path;

public interface GestureNetOperate {

    /**
     * 手势密码登录
     */
    @POST("/login/v1.1/device/{username}/{patternPwd}/{deviceId}.action")
    void gestureLogin(@Path("username") String username,
            @Path("patternPwd") String gesture,
            @Path("deviceId") String deviceId,
            NCallback<LoginResponseData> callback);

    /**
     * 手势密码设置
     */
    @POST("/login/v1.1/device/{deviceId}/{patternPwd}.do")
    void setupGesture(@Path("deviceId") String deviceId,
            @Path("patternPwd") String gesture, NCallback<String> callback);

    /**
     * 校验手势密码
     */
    @POST("/login/v1.1/device/patternPwd/{patternPwd}/{deviceId}.do")
    void verifyGesture(@Path("patternPwd") String gesture,
            @Path("deviceId") String deviceId, NCallback<String> callback);

    /**
     * 校验登录密码
     */
    @POST("/login/v1.1/device/{password}.do")
    void verifyPwd(@Path("password") String password, NCallback<String> callback);
}
