/*
 * Retrofit declarations for account calls to the server: password, token and face logins, token
 * refresh, registration, changes of password, name and phone, recovery of password or user name,
 * and sending and checking SMS codes. Every method except relogin returns void and delivers its
 * result to the trailing NCallback, while relogin returns its LoginDataRefresh directly. Path
 * parameters are put into the URL templates, and @Body objects are serialized as the request body.
 */
package com.neusoft.ihrss.shandong.linyi.function.account;

import com.neusoft.ihrss.shandong.linyi.account.data.CzauthMobileByIdNumberBody;
import com.neusoft.ihrss.shandong.linyi.account.data.CzauthMobileByIdNumberResponse;
import com.neusoft.ihrss.shandong.linyi.account.data.CzauthMobileNumberUpdateRequest;
import com.neusoft.ihrss.shandong.linyi.account.data.CzauthNameUpdateRequest;
import com.neusoft.ihrss.shandong.linyi.account.data.CzauthSendByIdNumber;
import com.neusoft.ihrss.shandong.linyi.account.data.CzauthSendByMobile;
import com.neusoft.ihrss.shandong.linyi.account.data.LoginDto;
import com.neusoft.ihrss.shandong.linyi.account.data.PasswordData;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.function.account.data.BaseUser;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginDataRefresh;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginResponseData;
import com.neusoft.ihrss.shandong.linyi.function.account.data.SMSPushData;
import com.neusoft.ihrss.shandong.linyi.function.account.data.SMSVarifyData;
import com.neusoft.ihrss.shandong.linyi.insurance.data.CzauthPasswordRestByFaceRequest;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 用户网络接口统一接口
 */
public interface AccountUnify {
    /**
     * comparefacelogin and loginFace both send a LoginDto body and expect LoginResponseData, but
     * they post to different endpoints.
     */
    @POST("/facelogin/comparefacelogin.action")
    void comparefacelogin(@Body LoginDto loginDto, NCallback<LoginResponseData> nCallback);

    /**
     * Username and password both travel as URL path segments here, not as body fields.
     */
    @POST("/login/v1.0/{username}/{password}.action")
    void login(@Path("username") String username, @Path("password") String password, NCallback<LoginResponseData> nCallback);

    /**
     * Logs in with an existing token alone, so no username or password is sent.
     */
    @POST("/linyi/login/v1.0/{token}.action")
    void tokenLogin(@Path("token") String token, NCallback<LoginResponseData> nCallback);

    @POST("/login/v2.1/login.action")
    void loginFace(@Body LoginDto loginDto, NCallback<LoginResponseData> callback);

    /**
     * With a non-void return type and no callback, Retrofit runs this call synchronously on the
     * caller's thread, so on Android it must not be invoked from the main thread.
     */
    @POST("/login/v1.0/refreshToken/{refreshToken}.action")
    LoginDataRefresh relogin(@Path("refreshToken") String refreshToken);

    /**
     * The verification code goes in the path and the new user's details go in the body.
     */
    @POST("/login/v1.1/registUser/{verfCode}.action")
    void regist(@Path("verfCode") String verfCode, @Body BaseUser baseUser, NCallback<String> nCallback);

    @POST("/login/v1.0/changePassword.do")
    void changePwd(@Body PasswordData pwd, NCallback<String> nCallback);

    /**
     * 忘记密码
     */
    @POST("/login/v1.1/findPassword/{userIdentity}/{verfCode}.action")
    void findPwd(@Path("userIdentity") String userIdentity, @Path("verfCode") String verfCode, @Body PasswordData pwd, NCallback<String> nCallback);

    /**
     * 修改姓名
     */
    @POST("/login/v1.0/changePersonName.do")
    void changeName(@Body CzauthNameUpdateRequest accountNameUpdateRequest, NCallback<String> nCallback);

    /**
     * 修改手机号
     */
    @POST("/login/v1.0/changePhone.do")
    void changePhone(@Body CzauthMobileNumberUpdateRequest mobileNumberUpdateRequest, NCallback<String> nCallback);


    /**
     * 通过人脸比对重置密码
     */
    @POST("/face/v2.0/photo/compareAndResetPass.action")
    void findPwdByFace(@Body CzauthPasswordRestByFaceRequest czauthPasswordRestByFaceRequest, NCallback<String> nCallback);


    /**
     * 找回用户名
     */
    @POST("/login/v2.0/findName/{idNumber}.action")
    void findName(@Path("idNumber") String phoneOrCardNo, NCallback<String> nCallback);


    /**
     * sendSMS and varifySMSCode take separate body types, and the SMS helpers further down send
     * codes keyed by ID number or by mobile number instead.
     */
    @POST("/smsPush/v1.0/smsCodePush.action")
    void sendSMS(@Body SMSPushData data, NCallback<String> nCallback);

    @POST("/smsPush/v1.0/smsCodeVarify.action")
    void varifySMSCode(@Body SMSVarifyData data, NCallback<String> nCallback);


    /**
     * 根据身份证号码发送短信验证码
     */

    @POST("/login/v1.1/sendSmsByIdNumber.action")
    void smsByIdcard(@Body CzauthSendByIdNumber czauthSendByIdNumber, NCallback<String> nCallback);


    /**
     * 根据手机号发送短信验证码
     */
    @POST("/login/v1.1/sendSmsByMobile.action")
    void smsByPhone(@Body CzauthSendByMobile czauthSendByMobile, NCallback<String> nCallback);


    /**
     * 根据身份证获取手机号
     */

    @POST("/login/v1.1/getPhone.action")
    void smsGetPhone(@Body CzauthMobileByIdNumberBody czauthMobileByIdNumberBody, NCallback<CzauthMobileByIdNumberResponse> nCallback);
}
