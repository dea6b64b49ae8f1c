/*
 * Runs a face-verification login screen where the user types an 11- or 18-character account or
 * picks one from history. Pressing login starts a chain of network callbacks: a name lookup by ID,
 * a server check that face login may proceed, face capture, then a face-compare login request.
 * Each step starts the next only on success. On success, loginSuccess stores tokens and account
 * data in LoginModel, broadcasts the login, and either opens the insurance guide or runs the
 * LoginAgent taken from LoginManager; failures go to that agent's onLoginFail. The username field
 * is shared state that holds the unmasked account while the text box may show only a masked copy.
 * A switch dialog offers password, gesture or unified login, and the unified path sets ISZWFWLOGIN
 * so onResume later logs in with a saved token.
 */
package com.neusoft.ihrss.shandong.linyi.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.hanweb.android.complat.utils.SPUtils;
import com.hanweb.android.complat.utils.StringUtils;
import com.hanweb.android.weexlib.HanwebWeex;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.account.adapter.AccHistoryAdapter;
import com.neusoft.ihrss.shandong.linyi.account.data.LoginDto;
import com.neusoft.ihrss.shandong.linyi.account.util.TokenLoginAgent;
import com.neusoft.ihrss.shandong.linyi.baiduface.manager.BdFaceAgent;
import com.neusoft.ihrss.shandong.linyi.baiduface.manager.BdFaceManager;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.IdcardUtils;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StringUtil;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.AccountUnify;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthDTO;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthExtra;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginData;
import com.neusoft.ihrss.shandong.linyi.function.account.data.LoginResponseData;
import com.neusoft.ihrss.shandong.linyi.gesturelock.GestureLoginActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceGuideActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.CheckFaceResponse;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareRequest;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.client.Header;

/**
 * Description:
 * 百度人脸登录
 */
public class FaceLoginActivity extends SiActivity {
    private TextView textViewSwitch;
    private ImageView imageViewBack;
    private EditText autoCompleteTextViewAcc; // 登录账号输入
    private Button buttonLogin;
    private TextView textViewRegister;
    private ListView listViewHistory;
    /**
     * Masked strings shown in the history list; its indexes line up with the first entries of
     * realHistories.
     */
    private List<String> listData;
    private AccHistoryAdapter adapter;
    private ImageView imageHistory; // 客户端登录用户账号更多
    private ImageView imageDelPhoneNo; // 客户端登录用户账号删除
    /**
     * Unmasked account to log in with; null means checkInput falls back to the text typed in the
     * box.
     */
    private String username = null; // 登录账号
    private String defUsername = null; // 默认账户
    /**
     * Raw accounts split from the "pref_history" preference, used to turn a clicked list position
     * back into an unmasked account.
     */
    private String[] realHistories;
    /**
     * Receives cancel, failure and success callbacks; may be null, so every use is guarded.
     */
    private LoginAgent agent; // 登录后续执行代理人
    private TextView textViewRule;
    private CheckBox checkbox;
    private TextWatcher accTextWatcher;
    /**
     * When true and history exists, initAutoComplete pre-fills the box with an account instead of
     * just focusing it.
     */
    private boolean displayUserName = true;
    private DrugLoadingDialog loadingDialog;
    private Dialog dialogSwitch;
    /**
     * At most this many history accounts are listed.
     */
    private static final int DISPLAY_HISTORY_ACC = 3;
    private String token;
    /**
     * Static handle returned by instance(); set in onCreate and cleared in onDestroy.
     */
    private static FaceLoginActivity instance;
    /**
     * Set when the unified-login option is chosen, so the next onResume performs a token login.
     */
    private boolean ISZWFWLOGIN = false;

    /**
     * Returns the most recently created screen, or null once that screen is destroyed; callers
     * must handle null.
     */
    public static FaceLoginActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first so instance() works while the screen is open; the agent is fetched
        // before listeners exist that report to it.
        instance = this;
        this.agent = LoginManager.getAgent();
        setContentView(R.layout.activity_login_face);
        // Order matters: initData needs the views from initView. initEvent runs last so its text
        // watcher is not yet attached when initAutoComplete puts a masked default account in the
        // box, which would otherwise reset username to null.
        initView();
        initData();
        initEvent();
    }


    @Override
    protected void initView() {
        this.autoCompleteTextViewAcc = (EditText) findViewById(R.id.autoCompleteTextViewAcc);
        this.imageHistory = (ImageView) findViewById(R.id.imageHistory);
        this.imageDelPhoneNo = (ImageView) findViewById(R.id.imageDelPhoneNo);
        this.buttonLogin = (Button) findViewById(R.id.buttonLogin);
        this.textViewSwitch = (TextView) this.findViewById(R.id.textViewSwitch);
        this.imageViewBack = (ImageView) this.findViewById(R.id.imageViewBack);
        this.textViewRegister = (TextView) this.findViewById(R.id.textViewRegister);
        this.textViewRule = (TextView) this.findViewById(R.id.textViewRule);
        this.checkbox = (CheckBox) this.findViewById(R.id.checkbox);
        this.listViewHistory = (ListView) this.findViewById(R.id.listViewHistory);
        // One loading dialog is reused by every network step, each guarding on isShow to avoid
        // double show or hide.
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(FaceLoginActivity.this);
    }

    @Override
    protected void initData() {
        // Intent extras are read first because initAutoComplete depends on displayUserName and
        // defUsername.
        this.getIntentData();
        initAutoComplete();
    }


    @Override
    protected void initEvent() {
        // Agreement text with two clickable ranges, each opening UserAgreementActivity with its
        // own title and URL under the base HTTP address.
        String user_rule = "我已阅读并同意" + "《用户服务协议》" + "及" + "《用户隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(user_rule);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //跳转到用户协议页面
                Intent intent = new Intent(FaceLoginActivity.this, UserAgreementActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", HttpHelper.loadBaseHttpUrl(FaceLoginActivity.this) + "/license/license.htm");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_orginal));//color:设置字体颜色
            }
        };
        // "我已阅读并同意" is 7 characters and "《用户服务协议》" is 8, so the span covers indexes 7 up to 15,
        // the bracketed title only.
        builder.setSpan(clickableSpan, 7, "我已阅读并同意《用户服务协议》".length(), 0);//第2个参数：从这里(从0开始) 第3个参数：到这里 第4个：是否包含这个边界值
        //用户隐私政策
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //跳转到隐私政策页面
                Intent intent = new Intent(FaceLoginActivity.this, UserAgreementActivity.class);
                intent.putExtra("title", "用户隐私政策");
                intent.putExtra("url", HttpHelper.loadBaseHttpUrl(FaceLoginActivity.this) + "/license/linyi_privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_orginal));//color:设置字体颜色
            }
        };
        // Starts after "及" at index 16 and runs 8 characters to 24, covering "《用户隐私政策》".
        builder.setSpan(clickableSpan2, "我已阅读并同意《用户服务协议》及".length(), "我已阅读并同意《用户服务协议》及《用户隐私政策》".length(), 0);

        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        textViewRule.setMovementMethod(LinkMovementMethod.getInstance());
        textViewRule.setText(builder);

        // 登录按钮
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkInput also normalizes username, which startFaceLogin and the later steps
                // read.
                if (checkInput()) {
                    hideInputMethod();
                    //执行人脸登录
                    startFaceLogin();
                }
            }
        });

        this.textViewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });

        this.textViewRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FaceLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Leaving for registration counts as abandoning this login, so the agent is told
                // before the screen closes.
                if (agent != null) {
                    agent.onCancel();
                }
                FaceLoginActivity.this.finish();

            }
        });

        // 用户历史账号显示
        this.imageHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                // Toggles the history list and flips the arrow icon to match.
                if (listViewHistory.getVisibility() == View.VISIBLE) {
                    listViewHistory.setVisibility(View.GONE);
                    imageHistory.setImageResource(R.drawable.arrow_big_dn);
                } else {
                    listViewHistory.setVisibility(View.VISIBLE);
                    if (listData != null && listData.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                    imageHistory.setImageResource(R.drawable.arrow_big_up);
                }
            }
        });

        // Tapping the box collapses history and shows the clear icon only when there is text.
        this.autoCompleteTextViewAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                if (autoCompleteTextViewAcc.getText().length() > 0) {
                    imageDelPhoneNo.setVisibility(View.VISIBLE);
                } else {
                    imageDelPhoneNo.setVisibility(View.GONE);
                }
            }
        });


        this.accTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (autoCompleteTextViewAcc.getText().length() > 0) {
                    imageDelPhoneNo.setVisibility(View.VISIBLE);
                } else {
                    imageDelPhoneNo.setVisibility(View.GONE);
                }
                // Any edit invalidates the account chosen from history, so checkInput will use the
                // typed text instead.
                username = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // A masked history value contains '*'. Text with '*' anywhere except at its end,
                // such as "AB**CD", is emptied, so partial edits of a masked value cannot be
                // submitted. The setText(null) re-enters this watcher with empty text, which stops
                // there.
                if (s.toString().contains("*") && !s.toString().endsWith("*")) {
                    autoCompleteTextViewAcc.setText(null);
                    imageDelPhoneNo.setVisibility(View.GONE);
                }
                username = null;
            }
        };
        autoCompleteTextViewAcc.addTextChangedListener(accTextWatcher);

        // 用户账号删除
        this.imageDelPhoneNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the box also forgets the remembered account, then hands focus back for
                // typing.
                autoCompleteTextViewAcc.setText(null);
                username = null;
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                makeUserFocus();
            }
        });

        this.imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Defaults to showing a remembered account. "latestUserName" is the same key this screen
        // sets when switching to other login screens.
        displayUserName = intent.getBooleanExtra("displayUserName", true);
        defUsername = intent.getStringExtra("latestUserName");
    }


    @Override
    public void onBackPressed() {
        hideInputMethod();
        // The superclass call finishes the screen; the agent and LoginManager are then told the
        // login was cancelled.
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
            // The static handle is cleared only if it still points here, since a newer instance
            // may already have replaced it.
            agent = null;
        }
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * 校验用户输入
     *
     * @return
     */
    protected boolean checkInput() {
        // 帐号
        if (StrUtil.isEmpty(username)) {
            // Uppercasing makes a lowercase 'x' check digit in an ID match 'X'. A remembered
            // account is only uppercased, not trimmed.
            username = autoCompleteTextViewAcc.getText().toString().toUpperCase().trim();
        } else {
            username = username.toUpperCase();
        }
        if (!StrUtil.isNotEmpty(username)) {
            Toast.makeText(FaceLoginActivity.this, getString(R.string.error_account_no_idcard), Toast.LENGTH_LONG).show();
            return false;
        }
        // Only 11- or 18-character accounts pass; for example, a 15-character entry gets the
        // validation message.
        if (username.length() != 11 && username.length() != 18) {
            Toast.makeText(FaceLoginActivity.this, getString(R.string.error_account_no_idcard_validate), Toast.LENGTH_LONG).show();
            return false;
        }
        // Only 18-character values get the ID-card check; 11-character values pass with no further
        // test.
        if (username.length() == 18) {
            if (!IdcardUtils.validateCard(username)) {
                Toast.makeText(FaceLoginActivity.this, getString(R.string.error_account_no_idcard_validate), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 人脸登录
     */
    private void startFaceLogin() {
        // The agreement checkbox must be ticked before any request is sent.
        if (!checkbox.isChecked()) {
            Toast.makeText(FaceLoginActivity.this, "请先阅读并同意用户服务协议及隐私政策", Toast.LENGTH_LONG).show();
            return;
        }
        // A fresh REST client is built per call; if creation returns null, the login silently
        // stops.
        AccountUnify faceLoginInfo = new NRestAdapter<>(FaceLoginActivity.this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class).create();
        if (faceLoginInfo == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        //身份证查询姓名
        faceLoginInfo.findName(username, new NCallback<String>(FaceLoginActivity.this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // The response string is the looked-up name, passed on with the ID. A null
                // response ends the chain with no message.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (response != null) {
                    getFaceDetectToken(response, username);

                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String error, Throwable e) {
                // Server messages are shown only for error codes from -9 to 9; others are only
                // logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(error)) {
                    Toast.makeText(FaceLoginActivity.this, error, Toast.LENGTH_LONG).show();
                }

                LogUtil.e(FaceLoginActivity.class.getSimpleName(), error);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (agent != null) {
                    agent.onLoginFail(error);
                }
            }
        });
    }

    /**
     * 获取人脸比对FaceToken
     *
     * @param name
     * @param idNumber
     */
    private void getFaceDetectToken(String name, String idNumber) {
        // Sends the RSA-encrypted ID to loginCheckFace and starts face capture only when the reply
        // allows it; the name is carried along but not sent here.
        InsuranceNetOperate operate = new NRestAdapter<>(FaceLoginActivity.this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        PhotoCompareRequest requestBody = new PhotoCompareRequest();
        requestBody.setIdNumber(PasswordUtil.encryptByRSA(idNumber));
        operate.loginCheckFace(requestBody, new NCallback<CheckFaceResponse>(FaceLoginActivity.this, CheckFaceResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, CheckFaceResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // Only status "1" continues to capture. Any other status shows the server's
                    // message, and the agent is not notified.
                    if (response.getStatus().equals("1")) {
                        startFaceSDK(name, idNumber);
                    } else {
                        showToast(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String error, Throwable e) {
                // Every failure shows the same fixed message regardless of errorCode, then reports
                // that message to the agent.
                Toast.makeText(FaceLoginActivity.this, getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                LogUtil.e(FaceLoginActivity.class.getSimpleName(), error);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (agent != null) {
                    agent.onLoginFail(getString(R.string.insurance_auth_face_token_err));
                }
            }
        });
    }

    /**
     * 启动百度人脸SDK
     */
    private void startFaceSDK(String name, String idNumber) {
        // The face manager is initialized on each run before capture starts.
        BdFaceManager.init(this);
        BdFaceManager.faceRun(FaceLoginActivity.this, new BdFaceAgent() {
            @Override
            public void onSuccess(String image) {
                super.onSuccess(image);
                // The captured image string goes straight into the compare-login request along
                // with the name and ID from the earlier steps.
                doLogin(image, name, idNumber);
            }

            @Override
            public void onFail(String error) {
                // Failure and cancel only run BdFaceAgent's own handling; this screen adds
                // nothing.
                super.onFail(error);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * 人脸比对登录
     *
     * @param image
     * @param name
     * @param idNumber
     */
    private void doLogin(String image, String name, String idNumber) {
        AccountUnify faceLoginInfo = new NRestAdapter<>(FaceLoginActivity.this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class).create();
        if (faceLoginInfo == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        LoginDto requestBody = new LoginDto();
        // Name and ID are RSA-encrypted as in the earlier step; the image is sent as received from
        // capture.
        requestBody.setName(PasswordUtil.encryptByRSA(name));
        requestBody.setIdNumber(PasswordUtil.encryptByRSA(idNumber));
        requestBody.setImage(image);
        faceLoginInfo.comparefacelogin(requestBody, new NCallback<LoginResponseData>(FaceLoginActivity.this, LoginResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, LoginResponseData response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // Passes the username field, not idNumber, as the account to store.
                    loginSuccess(response, username);
                } else {
                    Toast.makeText(FaceLoginActivity.this, getResources().getString(R.string.activity_login_login_error), Toast.LENGTH_LONG).show();
                    if (agent != null) {
                        agent.onLoginFail(getResources().getString(R.string.activity_login_login_error));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String error, Throwable e) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // An empty error becomes the retry text so the toast is never blank. LoginModel
                // records the failure before the agent is told.
                if (StrUtil.isEmpty(error)) {
                    error = getString(R.string.activity_login_login_retry);
                }

                Toast.makeText(FaceLoginActivity.this, error, Toast.LENGTH_LONG).show();
                LogUtil.e(FaceLoginActivity.class.getSimpleName(), error);
                LoginModel.Instance(FaceLoginActivity.this).setLoginFailed();
                if (agent != null) {
                    agent.onLoginFail(error);
                }
            }
        });

    }

    /**
     * 登录成功
     *
     * @param response
     */
    private void loginSuccess(LoginResponseData response, String username) {
        // Copies expiry, refresh token and access token into an AuthDTO marked fine, keyed by the
        // response uid.
        LoginData loginData = response.getLoginData();
        AuthDTO auth = new AuthDTO();
        auth.setFine(true);
        auth.setExpires(loginData.getExpires_in());
        auth.setRefreshToken(loginData.getRefresh_token());
        auth.setToken(loginData.getAccess_token());
        auth.setPublicid(response.getUid());
        AuthExtra authExtra = new AuthExtra(response.getSiTypeCode(), response.getSiTypeName());

        // userLevel "1" maps to "l2"; any other value, including null, maps to "l1".
        String loginlevel = "1".equals(response.getUserLevel()) ? "l2" : "l1";
        // Records the login under the Mobile type with the level, extra, account and user data,
        // then saves history, extended info and push setup.
        LoginModel.Instance(FaceLoginActivity.this).setLoginInfo(LoginModel.LoginType.Mobile.toString(),
                loginlevel, authExtra, username,
                true, auth, loginData.getUser());
        LoginModel.Instance(FaceLoginActivity.this).saveHistory(username);

        LoginModel.Instance(FaceLoginActivity.this).saveExtInfo(response.getComMemberInfo());

        LoginModel.Instance(FaceLoginActivity.this).initMsgPush();

        // Starts an insurance query whose result is handled asynchronously; loginSuccess does not
        // wait for it.
        savePersonTypeAndNum();

        // 广播登录成功
        Intent intent = new Intent();
        // Listeners registered for this action learn that the login succeeded.
        intent.setAction("MAINACTIVITY_LOGIN_ACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendBroadcast(intent);

        // The guide path needs both a "GUIDE_<uid>" flag still 0, which is then set to 1 so it
        // runs once per uid, and an empty username. Otherwise the agent runs its post-login work
        // directly.
        if ((AppGlobalHelper.getSharePrefInt(
                FaceLoginActivity.this, "GUIDE_" + response.getUid()) == 0)
                && StrUtil.isEmpty(username)) {
            AppGlobalHelper.setSharePref(
                    FaceLoginActivity.this,
                    "GUIDE_" + response.getUid(), 1);

            gotoInsuranceGuide();
        } else {
            if (agent != null) {
                agent.onLoginSuccess();
                agent.execute();//执行登录以后的操作
            }
        }

        // The screen finishes in both branches; the guide request started above still delivers its
        // callback afterwards.
        FaceLoginActivity.this.finish();
    }


    /**
     * After insurance data loads, looks up the user's own entity and asks LoginModel for person
     * type and number; load errors are ignored.
     */
    private void savePersonTypeAndNum() {
        DefaultInsuranceAgent insuranceAgent = new DefaultInsuranceAgent(FaceLoginActivity.this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity response) {
                PersonInfoEntity self = InsuranceUtils.getSelf(FaceLoginActivity.this);
                if (self != null) {
                    LoginModel.Instance(FaceLoginActivity.this).getPersonTypeAndNum(self.getName(), self.getIdCardNo(), self.getSiCardNo());
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String error, Throwable e) {

            }
        };
        insuranceAgent.getData();
    }

    /**
     * Builds the history list from the comma-separated "pref_history" preference and decides
     * whether to pre-fill the box or focus it.
     */
    private void initAutoComplete() {
        listData = new ArrayList<String>();
        adapter = new AccHistoryAdapter(this, listData);
        listViewHistory.setAdapter(adapter);

        String history = AppGlobalHelper.getSharePrefStr(this, "pref_history");
        // With no stored history, both icons are hidden and focus is requested after a 200 ms
        // delay instead of at once.
        if (history == null) {
            imageHistory.setVisibility(View.GONE);
            imageDelPhoneNo.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeUserFocus();
                }
            }, 200);
            return;
        }
        realHistories = history.split(",");
        // 限定显示条数
        int num = DISPLAY_HISTORY_ACC;
        // Caps the list, e.g. 5 stored accounts give num 3 and 2 stored accounts give 2.
        if (realHistories.length <= DISPLAY_HISTORY_ACC) {
            num = realHistories.length;
        }
        listData.clear();
        String tempHistory = null;
        for (int j = 0; j < num; j++) {
            tempHistory = realHistories[j];
            // Entries longer than 11 characters are masked as ID numbers; others are masked as
            // mobile numbers.
            if (tempHistory.length() > 11) {
                listData.add(StringUtil.getMaskedIdNo(tempHistory));
            } else {
                listData.add(StrUtil.getMaskedMobileNo(tempHistory));
            }
        }
        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                // The position indexes realHistories directly, which holds because listData was
                // filled from its first num entries in order.
                username = realHistories[position];
                // The watcher is detached while the masked text is set, so username keeps the
                // unmasked account; it is reattached afterwards.
                autoCompleteTextViewAcc.removeTextChangedListener(accTextWatcher);
                if (username.length() > 11) {
                    autoCompleteTextViewAcc.setText(StringUtil.getMaskedIdNo(username));
                } else {
                    autoCompleteTextViewAcc.setText(StrUtil.getMaskedMobileNo(username));
                }
                // Puts the cursor at the end of the masked text.
                autoCompleteTextViewAcc.setSelection(autoCompleteTextViewAcc.getText().toString().length());
                autoCompleteTextViewAcc.addTextChangedListener(accTextWatcher);
                imageDelPhoneNo.setVisibility(View.VISIBLE);
            }
        });

        // Pre-fill prefers the account passed in the intent, then the first history entry, and
        // shows it masked by the same length rule.
        if (displayUserName && realHistories.length > 0) {
            if (StrUtil.isNotEmpty(defUsername)) {
                username = defUsername;
            } else {
                username = realHistories[0];
            }
            if (username.length() > 11) {
                autoCompleteTextViewAcc.setText(StringUtil.getMaskedIdNo(username));
            } else {
                autoCompleteTextViewAcc.setText(StrUtil.getMaskedMobileNo(username));
            }
            imageHistory.setVisibility(realHistories.length > 0 ? View.VISIBLE : View.GONE);
            imageDelPhoneNo.setVisibility(View.VISIBLE);
        } else {
            // Without pre-fill the box stays empty and gets focus after the same 200 ms delay.
            imageHistory.setVisibility(realHistories.length > 0 ? View.VISIBLE : View.GONE);
            imageDelPhoneNo.setVisibility(View.GONE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeUserFocus();
                }
            }, 200);
        }
    }

    private void makeUserFocus() {
        // Focus in touch mode is enabled first so requestFocus can take effect.
        autoCompleteTextViewAcc.setFocusableInTouchMode(true);
        autoCompleteTextViewAcc.requestFocus();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Only hides the loading dialog; extras in the new intent are not read.
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }


    /**
     * Queries the person list with the persistent cookie store. An empty list opens
     * InsuranceGuideActivity without calling the agent; a non-empty or null list, or a failure,
     * runs the agent's success and post-login work.
     */
    public void gotoInsuranceGuide() {
        PersistentCookieStore mCookie = new PersistentCookieStore(FaceLoginActivity.this);
        InsuranceNetOperate operate = new NRestAdapter<>(
                FaceLoginActivity.this,
                HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class)
                .setCookie(mCookie)
                .create();
        if (operate == null) {
            return;
        }
        operate.getList(new NCallback<List<PersonInfoEntity>>(FaceLoginActivity.this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> response) {
                if (response != null) {
                    if (response.size() == 0) {
                        Intent intent = new Intent();
                        intent.setClass(FaceLoginActivity.this, InsuranceGuideActivity.class);
                        startActivity(intent);
                    } else {
                        if (agent != null) {
                            agent.onLoginSuccess();
                            agent.execute();
                        }
                    }
                } else {
                    if (agent != null) {
                        agent.onLoginSuccess();
                        agent.execute();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String error, Throwable e) {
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
        // Set by the unified-login option. On the next resume, a token login runs after 2000 ms,
        // and the flag is reset at once so later resumes do not repeat it.
        if (ISZWFWLOGIN) {
            new Handler().postDelayed(() -> {
                showUserInfo();
            }, 2000);
            ISZWFWLOGIN = false;
        }
    }

    private void showUserInfo() {
        // Reads the stored "userinfo" JSON; an empty value means nothing to log in with.
        String userInfos = SPUtils.init().getString("userinfo", "");
        if (StringUtils.isEmpty(userInfos)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(userInfos);
            String userToken = object.optString("token", "");
            // Logs in with the stored token. Success goes through loginSuccess with the user's ID
            // number as the account; failure toasts and informs the agent.
            new TokenLoginAgent(FaceLoginActivity.this) {//融合登录
                @Override
                protected void onGetDataSuccess(LoginResponseData response) {
                    loginSuccess(response, response.getLoginData().getUser().getIdNumber());
                }

                @Override
                protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String error, Throwable e) {
                    if (StrUtil.isNotEmpty(error)) {
                        Toast.makeText(FaceLoginActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                    if (agent != null) {
                        agent.onLoginFail(error);
                    }
                }
            }.getData(userToken);
            // Clears the stored value right after starting the request so it is used once. A JSON
            // parse error skips this line and leaves the value stored.
            SPUtils.init().put("userinfo", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示登录方式切换弹窗
     */
    private void showSwitchDialog() {
        // The dialog is built once, full width and anchored at the bottom; its texts and click
        // listeners are rebound on every show.
        if (dialogSwitch == null) {
            dialogSwitch = new Dialog(FaceLoginActivity.this, R.style.bottomup_dialog);
            dialogSwitch.setCanceledOnTouchOutside(true);
            Window window = dialogSwitch.getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            dialogSwitch.setContentView(R.layout.view_bottomup_dialog_login);
        }

        ((TextView) dialogSwitch.findViewById(R.id.textViewMethod0))
                .setText(getString(R.string.activity_login_switch_union));
        dialogSwitch.findViewById(R.id.layoutMethod0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                HanwebWeex.intnetLogin(FaceLoginActivity.this);
                // The flag is set after launching unified login so the next onResume picks up its
                // result.
                ISZWFWLOGIN = true;
            }
        });

        ((TextView) dialogSwitch.findViewById(R.id.textViewMethod1))
                .setText(getString(R.string.activity_login_switch_pwd));
        dialogSwitch.findViewById(R.id.layoutMethod1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Intent intent = new Intent();
                intent.setClass(FaceLoginActivity.this, LoginActivity.class);
                // The current account is handed to the password screen, which then replaces this
                // one.
                if (StrUtil.isNotEmpty(username)) {
                    intent.putExtra("latestUserName", username);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        // The gesture option appears only when LoginManager reports a gesture for this username;
        // otherwise its row is hidden.
        if (LoginManager.isUserGesture(username)) {
            dialogSwitch.findViewById(R.id.layoutMethod2).setVisibility(View.VISIBLE);
            ((TextView) dialogSwitch.findViewById(R.id.textViewMethod2))
                    .setText(getString(R.string.activity_login_switch_gesture));
            dialogSwitch.findViewById(R.id.layoutMethod2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    Intent intent = new Intent();
                    intent.setClass(FaceLoginActivity.this, GestureLoginActivity.class);
                    if (StrUtil.isNotEmpty(username)) {
                        intent.putExtra("latestUserName", username);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            dialogSwitch.findViewById(R.id.layoutMethod2).setVisibility(View.GONE);
        }

        dialogSwitch.findViewById(R.id.layoutCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialogSwitch.show();
    }

    private void dismissDialog() {
        // Dismisses only a dialog that exists and is showing.
        if (dialogSwitch != null && dialogSwitch.isShowing()) {
            dialogSwitch.dismiss();
        }
    }

}
