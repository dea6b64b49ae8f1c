/*
 * Connects a Weex login module to the app's account system. loginWithInfo reads a token from the
 * JSON result and passes it to an anonymous TokenLoginAgent. On success, loginSuccess stores the
 * tokens and user data in LoginModel, records history, starts push messaging, broadcasts the
 * login, closes the face-login screen and then notifies the pending LoginAgent. updateWithInfo
 * takes the same path, and logout hands off to LoginModel.
 */
package com.neusoft.ihrss.shandong.linyi.account.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hanweb.android.weexlib.jislogin.JisLoginModule;
import com.neusoft.ihrss.shandong.linyi.account.FaceLoginActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthDTO;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthExtra;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginData;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginResponseData;

import java.util.List;

import org.json.JSONObject;

import retrofit.client.Header;

public class LyJisLoginModule extends JisLoginModule {

    /**
     * Set from the Weex instance on each loginWithInfo or logout call; the asynchronous success
     * and error callbacks read it later, so it must be assigned before the request starts.
     */
    private Context context;

    @Override
    public void loginWithInfo(final String resultJson) {
        // Without a host context, no toast, request or broadcast could run, so the call is dropped
        // with no callback.
        if (mWXSDKInstance.getContext() == null) {
            return;
        }
        context = mWXSDKInstance.getContext();
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // A missing "token" key gives an empty string, which is still sent; malformed JSON
            // throws into the catch below, and then no agent callback runs.
            String token = jsonObject.optString("token", "");
            jsonObject.optInt("usertype",1);
            TokenLoginAgent  agent = new TokenLoginAgent(context) {
                @Override
                protected void onGetDataSuccess(LoginResponseData responseData) {
                    // The id number passed on comes from the user object inside the response.
                    LyJisLoginModule.this.loginSuccess(responseData,responseData.getLoginData().getUser().getIdNumber());
                }

                @Override
                protected void onGetDataError(int statusCode, List<Header> headers, int resCode, String errMsg, Throwable localThrowable) {
                    // The failure is shown to the user and also reported to any registered
                    // LoginAgent, so the code waiting on it learns the login did not complete.
                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                    LoginAgent loginAgent = LoginManager.getAgent();
                    if (loginAgent != null) {
                        loginAgent.onLoginFail(errMsg);
                    }
                }
            };
            agent.getData(token);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateWithInfo(String resultJson) {
        // An update is handled as a fresh login with the token in the new result.
        loginWithInfo(resultJson);
    }

    @Override
    public void logout() {
        if (mWXSDKInstance.getContext() == null) {
            return;
        }
        context = mWXSDKInstance.getContext();
        LoginModel.Instance(context).logout();
    }

    /**
     * 模块说明： 登录成功处理 <p/>
     */
    private void loginSuccess(LoginResponseData data, String idNumber) {
        LoginData loginData = data.getLoginData();
        AuthDTO authDTO = new AuthDTO();
        // The token is marked usable; expiry, refresh token and access token are copied from the
        // response's login data.
        authDTO.setFine(true);//拿到可用的token
        authDTO.setExpires(loginData.getExpires_in());
        authDTO.setRefreshToken(loginData.getRefresh_token());
        authDTO.setToken(loginData.getAccess_token());

        String uid = data.getUid();
        authDTO.setPublicid(uid);
        AuthExtra extra = new AuthExtra(data.getSiTypeCode(), data.getSiTypeName());

        //更新登录信息
        String userLevel = "1".equals(data.getUserLevel())
                ? "l2"
                : "l1";
        // userLevel above maps "1" to "l2", and any other value, including null, to "l1"; the
        // login is recorded as the Mobile type.
        LoginModel.Instance(context).setLoginInfo(LoginModel.LoginType.Mobile.toString(), userLevel, extra, idNumber,
                true, authDTO, loginData.getUser());
        //保存登录历史
        LoginModel.Instance(context).saveHistory(idNumber);
        //处理其他业务商保存扩展
        LoginModel.Instance(context).saveExtInfo(data.getComMemberInfo());
        //初始化消息推送
        LoginModel.Instance(context).initMsgPush();
        //发送登录成功广播
        Intent intent = new Intent();
        // Receivers must listen for this exact action string to learn of the login.
        intent.setAction("MAINACTIVITY_LOGIN_ACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
        //结束登录界面
        if (FaceLoginActivity.instance() != null) {
            FaceLoginActivity.instance().finish();
        }
        //处理登录后续事件
        LoginAgent agent = LoginManager.getAgent();
        // onLoginSuccess runs before execute, so the success state is in place when the deferred
        // operation resumes.
        if (agent != null) {
            //成功回调
            agent.onLoginSuccess();
            //继续执行之前的操作
            agent.execute();
        }
    }
}
