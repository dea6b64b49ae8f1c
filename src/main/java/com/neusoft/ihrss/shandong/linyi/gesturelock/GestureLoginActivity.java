/*
 * Lets a returning user sign in by drawing a gesture pattern. The gesture view reports each
 * drawing through the GestureCallBack methods. gestureVerify joins the points into a string, and
 * doLogin sends it RSA-encrypted along with the last username and a device identifier. On a
 * non-null response, loginSuccess stores the tokens and history in LoginModel, broadcasts a login
 * action, and then either checks for insurance records or notifies the LoginAgent taken from
 * LoginManager in onCreate. A bottom dialog switches to other sign-in routes; the portal route
 * sets a flag that onResume uses once to log in with a stored token.
 */
package com.neusoft.ihrss.shandong.linyi.gesturelock;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.hanweb.android.complat.utils.SPUtils;
import com.hanweb.android.complat.utils.StringUtils;
import com.hanweb.android.weexlib.HanwebWeex;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.account.FaceLoginActivity;
import com.neusoft.ihrss.shandong.linyi.account.LoginActivity;
import com.neusoft.ihrss.shandong.linyi.account.RegisterActivity;
import com.neusoft.ihrss.shandong.linyi.account.util.TokenLoginAgent;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.NetworkUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StringUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthDTO;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthExtra;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginData;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginResponseData;
import com.neusoft.ihrss.shandong.linyi.gesturelock.net.GestureNetOperate;
import com.neusoft.ihrss.shandong.linyi.gesturelock.view.GopayGestureView;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceGuideActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit.client.Header;

/**
 * 手势密码登录
 */
public class GestureLoginActivity extends SiActivity implements GopayGestureView.GestureCallBack {

    private ImageView imageViewBack;
    private GopayGestureView gestureView;
    private TextView textViewAcc;
    private TextView textViewTip;
    private TextView textViewRegister;
    private TextView textViewSwitch;
    private DrugLoadingDialog loadingDialog;

    /**
     * Created lazily on the first showSwitchDialog call and reused afterwards.
     */
    private Dialog dialogSwitch;    // 切换其他登录方式弹窗

    private String username;        // 用户名/身份证号
    /**
     * Username handed in by the previous screen under "latestUserName"; when non-empty it takes
     * precedence over the saved history in getLastUser.
     */
    private String defUsername = null;
    /**
     * Pending login request from LoginManager. It is told about cancel, failure or success
     * (success is followed by execute) and is dropped in onDestroy.
     */
    private LoginAgent agent;
    /**
     * Set when the portal login is chosen in the switch dialog; onResume reads it once and resets
     * it, so only the first resume after that choice triggers showUserInfo.
     */
    private boolean ISZWFWLOGIN = false;    // 是否走政务服务网一键登录 默认走输入账号密码方式

    /**
     * Set in onCreate and cleared in onDestroy, so instance() returns null before the screen is
     * created and after it is destroyed.
     */
    private static GestureLoginActivity instance;

    public static GestureLoginActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Fetched before initEvent wires the click handlers, because the register, back and login
        // callbacks all read it.
        agent = LoginManager.getAgent();
        setContentView(R.layout.activity_login_gesture);
        // Order matters: initData and initEvent use the views looked up in initView, so initView
        // must run first.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        gestureView = (GopayGestureView) findViewById(R.id.gestureView);
        textViewAcc = (TextView) findViewById(R.id.textViewAcc);
        textViewTip = (TextView) findViewById(R.id.textViewTip);
        textViewRegister = (TextView) findViewById(R.id.textViewRegister);
        textViewSwitch = (TextView) findViewById(R.id.textViewSwitch);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        gestureView.setGestureCallBack(this);
        // Puts the view in its verify state before any drawing; completed patterns are handled by
        // gestureVerify on this screen.
        gestureView.setState(GopayGestureView.STATE_VERIFY);
        textViewTip.setText(getString(R.string.view_gesture_login));

        username = getLastUser();
        if (StrUtil.isNotEmpty(username)) {
            // Length picks the mask. More than 11 characters is treated as an ID number, so an
            // 18-character ID goes to getMaskedIdNo, while an 11-digit mobile number goes to
            // getMaskedMobileNo.
            if (username.length() > 11) {
                textViewAcc.setText(StringUtil.getMaskedIdNo(username));
            } else {
                textViewAcc.setText(StrUtil.getMaskedMobileNo(username));
            }
        }
    }

    @Override
    protected void initEvent() {
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 注册按钮
        textViewRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GestureLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Registration replaces this screen, so the waiting caller receives onCancel
                // before finish rather than being left without an outcome.
                if (agent != null) {
                    agent.onCancel();
                }
                finish();
            }
        });

        // 更换登录方式
        textViewSwitch.setText(getString(R.string.activity_login_switch));
        textViewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });
    }

    /**
     * 获取上级activity传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        defUsername = intent.getStringExtra("latestUserName");
    }

    @Override
    public void onBackPressed() {
        hideInputMethod();
        // The screen is closed first; only when an agent exists are the caller and LoginManager
        // told that the login was cancelled.
        super.onBackPressed();
        if (agent != null) {
            agent.onCancel();
            LoginManager.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agent != null) {
            agent = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void gestureVerify(List<GopayGestureView.GestureBean> gestureBeanList) {
        // 登录请求
        String gesture = "";
        // Each point's toString is appended in drawing order, so the same points drawn in a
        // different order give a different string; an empty list yields "".
        for (GopayGestureView.GestureBean bean : gestureBeanList) {
            gesture += bean.toString();
        }
        doLogin(gesture);
    }

    @Override
    public void gestureToast(String message, boolean wrongGesture) {
        textViewTip.setText(message);
        if (wrongGesture) {
            textViewTip.setTextColor(getResources().getColor(R.color.main_text_color_red));
            // Shake effect: translationX moves through 0, -24, 24, -12, 12 and back to 0 over 300
            // ms, so the tip ends where it started.
            ObjectAnimator anim = ObjectAnimator.ofFloat(textViewTip, "translationX", 0, -24, 24, -12, 12, 0);
            anim.setDuration(300);
            anim.start();
        } else {
            textViewTip.setTextColor(getResources().getColor(R.color.gray_orginal));
        }
    }

    /**
     * Left empty because this screen acts only on gestureVerify and gestureToast.
     */
    @Override
    public void gestureResultListener(int resultCode, List<GopayGestureView.GestureBean> gestureBeanList, boolean isVerifySuc) {
    }

    /**
     * 获取最后登录的用户
     */
    private String getLastUser() {
        // An explicitly passed username wins over stored history.
        if(StrUtil.isNotEmpty(defUsername)){
            return defUsername;
        }
        // The preference holds a comma-separated list and its first entry is used, e.g. "a,b"
        // gives "a". Returns null if the preference was never stored.
        String userStr = AppGlobalHelper.getSharePrefStr(this, "pref_history");
        if (userStr == null) {
            return null;
        }
        return userStr.split(",")[0];
    }

    /**
     * 登录请求
     */
    private void doLogin(String gesture) {
        // 找出NetOperate的实现类
        GestureNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                GestureNetOperate.class).create();
        // If no adapter can be built, the method returns before the loading dialog is shown, so
        // nothing is left spinning.
        if (operate == null) {
            return;
        }
        // isShow guards against stacking a second loading indicator over one that is already
        // visible.
        if(loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The gesture string is RSA-encrypted before sending, and the device is identified by IMEI
        // or a UUID; username is sent as resolved by getLastUser and may be null.
        operate.gestureLogin(username, PasswordUtil.encryptByRSA(gesture), NetworkUtil.getIMEIOrUuid(this), new NCallback<LoginResponseData>(this, LoginResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, LoginResponseData result) {
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null body counts as a failed attempt: the pattern is marked wrong and the
                // agent receives a generic error text.
                if (result != null) {
                    loginSuccess(result, username);
                } else {
                    gestureView.verifyFailed();
                    if (agent != null) {
                        agent.onLoginFail(getResources().getString(R.string.activity_gesture_login_err));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Empty server messages are replaced with a retry prompt so both the log and the
                // agent receive readable text.
                if (StrUtil.isEmpty(msg)) {
                    msg = getString(R.string.activity_login_login_retry);
                }
                LogUtil.e(GestureLoginActivity.class.getSimpleName(), msg);
                gestureView.verifyFailed();
                if (agent != null) {
                    agent.onLoginFail(msg);
                }
            }
        });
    }

    /**
     * 登陆成功
     */
    private void loginSuccess(LoginResponseData loginResponse, String userName) {
        // Converts the server login data into an AuthDTO: the access token, refresh token and
        // expiry come from LoginData, and the user id comes from the response's uid.
        LoginData loginData = loginResponse.getLoginData();
        AuthDTO token = new AuthDTO();
        token.setFine(true);
        token.setExpires(loginData.getExpires_in());
        token.setRefreshToken(loginData.getRefresh_token());
        token.setToken(loginData.getAccess_token());
        token.setPublicid(loginResponse.getUid());

        AuthExtra authExtra = new AuthExtra(loginResponse.getSiTypeCode(), loginResponse.getSiTypeName());
        // The login type is always Mobile. A user level of "1" maps to "l2"; any other value, null
        // included, maps to "l1".
        LoginModel.Instance(this).setLoginInfo(LoginModel.LoginType.Mobile.toString(), "1".equals(loginResponse.getUserLevel()) ? "l2" : "l1", authExtra, userName, true, token, loginData.getUser());

        // 设置历史登录用户信息
        LoginModel.Instance(this).saveHistory(userName);

        // 保存扩展信息
        LoginModel.Instance(this).saveExtInfo(loginResponse.getComMemberInfo());

        // 初始化消息推送
        LoginModel.Instance(this).initMsgPush();
        // Starts an asynchronous personal-info fetch; the method does not wait for it before
        // broadcasting or finishing.
        savePersonTypeAndNum();
        // 登陆成功
        Intent intent = new Intent();
        // Other screens listening for this action string learn that a login has happened.
        intent.setAction("MAINACTIVITY_LOGIN_ACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendBroadcast(intent);

        // 判断是否是第一次登陆
        if (AppGlobalHelper.getSharePrefInt(this, "GUIDE_" + loginResponse.getUid()) == 0 && StrUtil.isEmpty(userName)) {
            // 第一次登陆
            AppGlobalHelper.setSharePref(this, "GUIDE_" + loginResponse.getUid(), 1);
            gotoInsuranceGuide();
        } else {
            // 登陆成功后的回调函数
            if (agent != null) {
                agent.onLoginSuccess();
                agent.execute();
            }
        }

        // finish runs in both branches right away, even while the insurance query in
        // gotoInsuranceGuide is still outstanding.
        finish();
    }

    /**
     * 保存人员类型和编号
     */
    private void savePersonTypeAndNum() {
        // 更新数据
        new DefaultInsuranceAgent(this) {

            @Override
            protected void onGetDataSuccess(PersonInfoEntity entity) {
                // 更新数据到loginmodel
                PersonInfoEntity self = InsuranceUtils.getSelf(GestureLoginActivity.this);
                if(self != null){
                    LoginModel.Instance(GestureLoginActivity.this).getPersonTypeAndNum(self.getName(), self.getIdCardNo(), self.getSiCardNo());
                }

            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
            }
        }.getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When this screen is brought back with a new intent, any loading indicator left from an
        // earlier request is hidden.
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * 查询参保信息，没有参保信息时跳转到医保激活页面
     */
    public void gotoInsuranceGuide() {
        // The request is built with the persisted cookie store, so it is sent together with the
        // stored session cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
            operate.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>>() {
            }) {
                @Override
                public void onSuccess(int i, List<Header> list, List<PersonInfoEntity> personInfoEntities) {

                    // Only a non-null empty list opens InsuranceGuideActivity. A null list, a
                    // non-empty list or a request failure all report success to the agent, since
                    // the login itself has already succeeded.
                    if(personInfoEntities != null && personInfoEntities.size() == 0){
                        // 没有参保信息
                        Intent intent = new Intent();
                        intent.setClass(GestureLoginActivity.this, InsuranceGuideActivity.class);
                        startActivity(intent);
                    }else{
                        // 登陆成功后的回调函数
                        if (agent != null) {
                            agent.onLoginSuccess();
                            agent.execute();
                        }
                    }
                }

                @Override
                public void onFailure(int i, List<Header> list, int code, String message, Throwable throwable) {
                    // 登陆成功后的回调函数
                    if (agent != null) {
                        agent.onLoginSuccess();
                        agent.execute();
                    }
                }
            });


    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ISZWFWLOGIN){
            // Waits 2000 ms before reading the stored portal user info.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUserInfo();
                }
            }, 2000);
            // Reset immediately so that later resumes do not schedule another portal login.
            ISZWFWLOGIN = false;
        }

    }

    /**
     * 政务服务网
     */
    private void showUserInfo() {
        // The portal login leaves its result here as a JSON string; an empty value means there is
        // nothing to do.
        String uesrinfo = SPUtils.init().getString("userinfo", "");
        if(StringUtils.isEmpty(uesrinfo)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(uesrinfo);
            // A missing "token" field yields "", which is still passed to the token login.
            String token = jsonObject.optString("token", "");
            new TokenLoginAgent(this){
                @Override
                protected void onGetDataSuccess(LoginResponseData loginResponse) {
                    // The returned user's ID number becomes the username saved in history.
                    loginSuccess(loginResponse,loginResponse.getLoginData().getUser().getIdNumber());
                }

                @Override
                protected void onGetDataError(int i, List<Header> list, int i1, String s, Throwable throwable) {

                }
            }.getData(token);
            // Cleared right after the request starts so the same token is not used again. If the
            // JSON parse throws, this line is skipped and the value remains stored.
            SPUtils.init().put("userinfo", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void showSwitchDialog() {
        // The window is set up only once. The texts and listeners below are reassigned on every
        // call, which is harmless because they are identical each time.
        if (dialogSwitch == null) {
            dialogSwitch = new Dialog(this, R.style.bottomup_dialog);
            dialogSwitch.setCanceledOnTouchOutside(true);
            final Window window = dialogSwitch.getWindow();
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Together with MATCH_PARENT width and WRAP_CONTENT height, this anchors the dialog as
            // a full-width sheet at the bottom.
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
            dialogSwitch.setContentView(R.layout.view_bottomup_dialog_login);
        }

        // 政务服务网登录
        ((TextView) dialogSwitch.findViewById(R.id.textViewMethod0)).setText(getString(R.string.activity_login_switch_union));
        dialogSwitch.findViewById(R.id.layoutMethod0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The flag is raised after launching the portal login, so the onResume that
                // follows the return picks up the stored result.
                HanwebWeex.intnetLogin(GestureLoginActivity.this);
                ISZWFWLOGIN = true;
            }
        });

        // 人脸识别登录
        dialogSwitch.findViewById(R.id.layoutMethod1).setVisibility(View.VISIBLE);
        ((TextView) dialogSwitch.findViewById(R.id.textViewMethod1)).setText(getString(R.string.activity_login_switch_face));
        dialogSwitch.findViewById(R.id.layoutMethod1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Intent intent = new Intent();
                intent.setClass(GestureLoginActivity.this, FaceLoginActivity.class);
                // Passes the current username on so the next login screen can prefill it through
                // the same "latestUserName" extra this screen reads.
                if(StrUtil.isNotEmpty(username)){
                    intent.putExtra("latestUserName", username);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                GestureLoginActivity.this.finish();
            }
        });

        // 账号密码登录
        dialogSwitch.findViewById(R.id.layoutMethod2).setVisibility(View.VISIBLE);
        ((TextView) dialogSwitch.findViewById(R.id.textViewMethod2)).setText(getString(R.string.activity_login_switch_pwd));
        // Same hand-off as the face option, but it opens the password login screen.
        dialogSwitch.findViewById(R.id.layoutMethod2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Intent intent = new Intent();
                intent.setClass(GestureLoginActivity.this, LoginActivity.class);
                if(StrUtil.isNotEmpty(username)){
                    intent.putExtra("latestUserName", username);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                GestureLoginActivity.this.finish();
            }
        });

        // 取消按钮
        dialogSwitch.findViewById(R.id.layoutCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialogSwitch.show();
    }

    /**
     * 关闭更换登录方式dialog
     */
    private void dismissDialog() {
        // Checks both null and isShowing, so calling this before the dialog exists or after it is
        // dismissed does nothing.
        if (dialogSwitch != null && dialogSwitch.isShowing()) {
            dialogSwitch.dismiss();
        }
    }
}
