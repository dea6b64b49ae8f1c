/*
 * Sends a token login request and hands the parsed response to hooks that a subclass supplies. A
 * caller subclasses it with onGetDataSuccess and onGetDataError, then calls getData. tokenLogin
 * builds the AccountUnify client against the base URL, shows the agent's loading dialog, and hides
 * that dialog in the asynchronous callback before calling the matching hook.
 */
package com.neusoft.ihrss.shandong.linyi.account.util;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.function.account.AccountUnify;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginResponseData;

import java.util.List;

import retrofit.client.Header;

public abstract class TokenLoginAgent {

    private Context context;
    /**
     * 转圈圈
     */
    private DrugLoadingDialog loadingDialog;

    public TokenLoginAgent(Context context) {
        super();
        this.context = context;
        // One dialog is made per agent, so repeated getData calls on the same agent share a single
        // spinner.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);

    }

    /**
     * 模块说明：子类获取到数据后回调 <p/>
     *
     * @param resData
     */
    protected abstract void onGetDataSuccess(LoginResponseData resData);

    /**
     * 模块说明：子类处理获取数据出错 <p/>
     *
     * @param statusCode
     * @param headers
     * @param resCode
     * @param errMsg
     * @param localThrowable
     */
    protected abstract void onGetDataError( int statusCode,
                                            List<Header> headers,  int resCode,
                                            String errMsg,  Throwable localThrowable);

    /**
     * 模块说明：获取数据主体
     */
    public void getData(String token) {
            tokenLogin(token);
    }

    /**
     * 模块说明：token方式登录 <p/>
     */
    private void tokenLogin(String token) {
        NRestAdapter<AccountUnify> adapter = new NRestAdapter<AccountUnify>(context,
                HttpHelper.loadBaseHttpUrl(context), AccountUnify.class);
        AccountUnify accountUnify = adapter.create();
        // If the client cannot be created, no dialog is shown and neither hook is called.
        if (accountUnify == null) {
            return;
        }
        //显示转圈圈
        if (loadingDialog != null && !loadingDialog.isShow()) {
            // The isShow check keeps a request already in flight from opening the spinner a second
            // time.
            loadingDialog.showLoading(null);
        }
        accountUnify.tokenLogin(token,
                new NCallback<LoginResponseData>(context, LoginResponseData.class) {
                    /**
                     * 模块说明：协议调用成功
                     *
                     * @param resCode
                     * @param headers
                     * @param data    解析处理后的数据
                     */
                    @Override
                    public void onSuccess(int resCode,  List<Header> headers, LoginResponseData data) {
                        //隐藏转圈圈
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // A null parsed response hides the spinner but calls neither hook.
                        if (data != null) {
                            onGetDataSuccess(data);
                        }
                    }

                    /**
                     * 模块说明：协议调用失败
                     *
                     * @param resCode
                     * @param errMsg
                     * @param localThrowable
                     */
                    @Override
                    public void onFailure(int statusCode, List<Header> headers,  int resCode,  String errMsg,
                                          Throwable localThrowable) {
                        // The toast appears only for result codes from -9 to 9 with a non-empty
                        // message: resCode 3 with "timeout" shows it, while resCode 10 or -10 does
                        // not.
                        if (resCode > -10 && resCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                        }
                        // 隐藏转圈圈
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        //打印日志
                        LogUtil.e(TokenLoginAgent.class, errMsg);
                        //子类处理联网错误相关处理
                        onGetDataError(statusCode, headers, resCode, errMsg, localThrowable);
                    }
                });
    }
}
