/*
 * Sends a user into one of two card flows that subclasses supply. startRouter runs its check
 * inside LoginManager.run. Missing or unauthenticated person info goes first to an auth-status
 * request; otherwise the channel query runs at once. The channel query posts the ID number and
 * name, and the signable flag in its reply picks onBuFlow (true) or onLocalFlow (false). Both
 * requests share one loading dialog, which is shown before each call and hidden in each of their
 * callbacks.
 */
package com.neusoft.ihrss.shandong.linyi.ecard.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.ecard.data.IsSignableRequest;
import com.neusoft.ihrss.shandong.linyi.ecard.data.IsSignableResponse;
import com.neusoft.ihrss.shandong.linyi.ecard.net.EcardNetOperate;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 电子社保卡流程路由器
 */
public abstract class ECardRouter {

    /** 上下文信息 */
    private Context context;
    /**
     * Only its ID card number and name are sent to the server; a null value ends the flow inside
     * getAuthStatus with nothing shown.
     */
    private PersonInfoEntity personInfo;
    /**
     * Created once in the constructor and reused by both requests; the isShow checks stop it being
     * shown twice or hidden when it is not showing.
     */
    private DrugLoadingDialog loadingDialog;

    public ECardRouter(Context context, PersonInfoEntity personInfo) {
        this.context = context;
        this.personInfo = personInfo;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    /**
     * The check and routing run in the LoginAgent given to LoginManager.run, so when execute is
     * called depends on that class.
     */
    public void startRouter() {

        LoginManager.run(context, new LoginAgent() {
            @Override
            public void execute() {
                // A null or unauthenticated person goes through getAuthStatus first; for null that
                // method returns at once.
                if (personInfo == null || !personInfo.isAuth()) {
                    getAuthStatus();
                    return;
                }

                routerFlow();
            }
        });
    }

    /**
     * getChannel's answer picks onBuFlow or onLocalFlow.
     */
    private void routerFlow() {
        getChannel();
    }

    /**
     * 获得当前用户的鉴权状态
     */
    private void getAuthStatus() {
        if (personInfo == null) {
            return;
        }
        // Unlike getChannel, this request carries a persistent cookie store. A null adapter ends
        // this step silently, before the dialog is shown.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        InsuranceNetOperate myInsuranceNet = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (myInsuranceNet == null) {
            return;
        }
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The callback's personInfo parameter is the server reply and hides the field of the same
        // name inside onSuccess.
        myInsuranceNet.getAuthStatus(personInfo.getIdCardNo(), new NCallback<PersonInfoEntity>(context,
                new TypeReference<PersonInfoEntity>() {}) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity personInfo) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null reply continues to the channel query, which uses the field's person info;
                // any non-null reply stops the flow with a one-button, non-cancelable dialog.
                if (null == personInfo){
                    routerFlow();
                }else {
                    new MaterialDialog.Builder(context)
                            .title(R.string.prompt_alert)
                            .content(context.getString(R.string.insurance_auth_only_one2))
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Confirming only closes the dialog; neither subclass flow is
                                    // started.
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .show();
                }


            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only error codes from -9 to 9 show the server message, and only when it is not
                // empty; every failure is logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorMsg)) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(ECardRouter.class.getSimpleName(), errorMsg);
            }

        });

    }



    private void getChannel() {
        EcardNetOperate ecardNetOperate = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), EcardNetOperate.class).create();
        if (ecardNetOperate == null) {
            return;
        }
        // Built from the person info field, which is non-null here because both paths into this
        // method pass a null check first.
        final IsSignableRequest request = new IsSignableRequest();
        request.setIdNumber(personInfo.getIdCardNo());
        request.setName(personInfo.getName());
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        ecardNetOperate.getChannel(request, new NCallback<IsSignableResponse>(context, IsSignableResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, IsSignableResponse isSignableResponse) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null reply ends the flow quietly: the dialog is already hidden and neither
                // subclass method is called.
                if (isSignableResponse == null) {
                    return;
                }
                if (isSignableResponse.getSignable()){
                    //走部级
                    onBuFlow();
                }else {
                    //走省级
                    onLocalFlow();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                // Uses the same code range rule as getAuthStatus, but here the loading dialog is
                // hidden only after the toast and log.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorMsg)) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(ECardRouter.class, errorMsg);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

        });

    }

    /**
     * Called when the channel reply's signable flag is true; subclasses start their flow here.
     */
    protected abstract void onBuFlow();

    /**
     * Called when the signable flag is false; a failed or null reply calls neither method.
     */
    protected abstract void onLocalFlow();

}
