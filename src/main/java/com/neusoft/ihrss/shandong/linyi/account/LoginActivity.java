/*
 * Runs the password login screen: it fills the account box from saved history, checks the typed
 * account and password, and signs in through the AccountUnify login call. onCreate wires views in
 * the order initView, initData, initEvent. The shared username field carries the real, unmasked
 * account between the history list, the text watcher, checkInput and the login request. A
 * successful login from either the password path or the token path (showUserInfo) goes through
 * loginSuccess. loginSuccess stores the session, broadcasts the login and reports to the
 * LoginAgent taken from LoginManager. The bottom dialog hands off to the intnetLogin, face or
 * gesture flows.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.hanweb.android.complat.utils.SPUtils;
import com.hanweb.android.complat.utils.StringUtils;
import com.hanweb.android.weexlib.HanwebWeex;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.account.adapter.AccHistoryAdapter;
import com.neusoft.ihrss.shandong.linyi.account.util.TokenLoginAgent;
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
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.client.Header;

public class LoginActivity extends SiActivity {

    /**
     * Intent extra key for a boolean, read in getIntentData; passing false stops initAutoComplete
     * from filling in the most recent history account.
     */
    public static final String DISPLAY_LASTEST_USERNAME = "displayUserName";

    /**
     * Intent extra key for an account to prefill, which wins over the first history entry; the
     * switch dialog also sends the current username under this key to the face and gesture login
     * screens.
     */
    public static final String LASTEST_USERNAME = "latestUserName";

    /**
     * Cap on listed history entries: a stored history of "a,b,c,d" shows only a, b and c, though
     * realHistories keeps all four.
     */
    private final static int DISPLAY_HISTORY_ACC = 3;

    /**
     * Set in onCreate and cleared in onDestroy, so instance() yields null whenever no login screen
     * is alive.
     */
    private static LoginActivity instance;

    // 微信接口，WXEntryActivity用它接收微信的授权结果
    public static IWXAPI wxApi;

    private Button buttonLogin;

    private EditText autoCompleteTextViewAcc;

    private EditText editTextPwd;

    private TextView textViewFindPwd;

    private DrugLoadingDialog loadingDialog;

    private TextView textViewToRegister;

    private LinearLayout layoutSwitch;

    private TextView textViewSwitch;

    private ImageView imageHistory;

    private ImageView imageDelPhoneNo;

    private ImageView imageDelPwd;

    private ImageView imageViewBack;

    private ImageView imageHidePwd;

    private ListView listViewHistory;

    private AccHistoryAdapter adapter;

    /**
     * Masked display strings for the history list, index-aligned with realHistories so a clicked
     * position maps back to the unmasked account.
     */
    private List<String> listData;

    /**
     * Unmasked accounts from the comma-separated "pref_history" preference, in stored order; index
     * 0 is the default prefill.
     */
    private String[] realHistories;

    /**
     * Callback for whoever asked for the login; it may be null, so every use is guarded.
     */
    private LoginAgent agent;

    private TextWatcher accTextWatcher;

    private Dialog dialogSwitch;

    /**
     * The real account to submit when the box shows a masked value from history or the intent; any
     * edit of the box resets it to null, so checkInput then falls back to the typed text.
     */
    private String username = null;

    private String defUsername = null;

    private boolean displayUserName = true;

    /**
     * True while the password is masked; toggled together with the eye icon and the transformation
     * method.
     */
    private boolean isHidden = true;

    private TextView textViewToRule;

    private CheckBox checkbox;

    // 第三方登录返回后需用 token 登录的标识
    private boolean ISZWFWLOGIN = false;

    /**
     * 相关按钮监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view registered in initEvent; unknown ids fall
            // through to default and do nothing.
            switch (v.getId()) {
                case R.id.buttonLogin: // 登录
                    if (checkInput()) {
                        hideInputMethod();
                        doLogin();
                    }
                    break;
                case R.id.textViewSwitch: // 切换登录方式
                    showSwitchDialog();
                    break;
                case R.id.textViewRegister:
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);

                    // Leaving for registration only calls agent.onCancel, whereas the
                    // find-password branch below also calls LoginManager.cancel; both close this
                    // screen.
                    if (agent != null) {
                        agent.onCancel();
                    }
                    finish();
                    break;
                case R.id.textViewFindPwd:
                    intent = new Intent();
                    intent.setClass(LoginActivity.this, FindPwdActivity.class);
                    startActivity(intent);

                    if (agent != null) {
                        agent.onCancel();
                        LoginManager.cancel();
                    }
                    finish();
                    break;
                case R.id.imageHistory:
                    hideInputMethod();
                    // Toggles the history dropdown, with the arrow icon always matching its
                    // visibility.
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

                    break;
                case R.id.autoCompleteTextViewAcc:
                    listViewHistory.setVisibility(View.GONE);
                    imageHistory.setImageResource(R.drawable.arrow_big_dn);
                    if (autoCompleteTextViewAcc.getText().length() > 0) {
                        imageDelPhoneNo.setVisibility(View.VISIBLE);
                    } else {
                        imageDelPhoneNo.setVisibility(View.GONE);
                    }
                    break;
                case R.id.imageDelPhoneNo:
                    // Clearing the box also fires accTextWatcher, and username is cleared
                    // explicitly here as well, so no history account survives the reset.
                    autoCompleteTextViewAcc.setText(null);
                    username = null;
                    listViewHistory.setVisibility(View.GONE);
                    imageHistory.setImageResource(R.drawable.arrow_big_dn);
                    makeUserFocus();
                    break;
                case R.id.imageDelPass:

                    editTextPwd.setText(null);
                    break;

                case R.id.imageViewBack:
                    onBackPressed();
                    break;
                case R.id.imageHidePwd:
                    // Swaps between plain and masked password display and flips isHidden so the
                    // next tap reverses it.
                    if (isHidden) {
                        imageHidePwd.setImageResource(R.drawable.ico_pass_show);
                        editTextPwd
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                        isHidden = false;
                    } else {
                        imageHidePwd.setImageResource(R.drawable.ico_pass_hide);
                        editTextPwd
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                        isHidden = true;
                    }
                    // Changing the transformation method moves the cursor, so it is put back at
                    // the end of the password.
                    editTextPwd.setSelection(editTextPwd.getText().length());
                    break;
                default:
                    break;
            }
        }
    };

    public static LoginActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Creates the shared wxApi before any view is built, so it exists whenever this screen is
        // running.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
        // Taken once per screen; onDestroy drops the reference.
        agent = LoginManager.getAgent();
        setContentView(R.layout.activity_login);
        // initData runs before initEvent, so the prefill text set in initAutoComplete is written
        // before accTextWatcher is attached and cannot null the username it has just chosen.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        autoCompleteTextViewAcc = (EditText) findViewById(R.id.autoCompleteTextViewAcc);
        imageHistory = (ImageView) findViewById(R.id.imageHistory);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        layoutSwitch = (LinearLayout) findViewById(R.id.layoutSwitch);
        textViewSwitch = (TextView) findViewById(R.id.textViewSwitch);
        textViewToRegister = (TextView) findViewById(R.id.textViewRegister);
        textViewFindPwd = (TextView) findViewById(R.id.textViewFindPwd);
        textViewToRule = (TextView) findViewById(R.id.textViewRule);
        checkbox = (CheckBox) findViewById(R.id.checkbox);

        listViewHistory = (ListView) findViewById(R.id.listViewHistory);
        // Created once and reused by doLogin and the callbacks, which check isShow before showing
        // or hiding it.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        imageDelPhoneNo = (ImageView) findViewById(R.id.imageDelPhoneNo);
        imageDelPwd = (ImageView) findViewById(R.id.imageDelPass);
        imageHidePwd = (ImageView) findViewById(R.id.imageHidePwd);

        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);

    }

    @Override
    protected void initData() {
        getIntentData();
        initAutoComplete();
        // The clear-password icon starts hidden; the password watcher added in initEvent shows it
        // once text exists.
        imageDelPwd.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {

        // Span ranges follow the string lengths: the 7-character prefix puts the service agreement
        // at 7 to 15, "及" sits at 15, and the privacy policy spans 16 to 24, the full 24-character
        // text.
        String signin = "我已阅读并同意" + "《用户服务协议》" + "及" + "《用户隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(signin);
        // Each span colours its text and opens UserAgreementActivity with a title and a page under
        // the base HTTP URL.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_orginal));
            }

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", HttpHelper.loadBaseHttpUrl(LoginActivity.this) + "/license/license.htm");
                startActivity(intent);

            }
        }, 7, ("我已阅读并同意" + "《用户服务协议》").length(), 0);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_orginal));
            }

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                intent.putExtra("title", "用户隐私政策");
                intent.putExtra("url", HttpHelper.loadBaseHttpUrl(LoginActivity.this) + "/license/linyi_privacy.html");
                startActivity(intent);
            }
        }, ("我已阅读并同意" + "《用户服务协议》" + "及").length(), signin.length(), 0);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        textViewToRule.setMovementMethod(LinkMovementMethod.getInstance());
        textViewToRule.setText(builder);
        buttonLogin.setOnClickListener(onClickListener);
        layoutSwitch.setVisibility(View.VISIBLE);
        textViewSwitch.setOnClickListener(onClickListener);
        textViewToRegister.setOnClickListener(onClickListener);
        textViewFindPwd.setOnClickListener(onClickListener);
        imageHistory.setOnClickListener(onClickListener);
        imageDelPhoneNo.setOnClickListener(onClickListener);
        autoCompleteTextViewAcc.setOnClickListener(onClickListener);
        imageDelPwd.setOnClickListener(onClickListener);
        imageViewBack.setOnClickListener(onClickListener);
        imageHidePwd.setOnClickListener(onClickListener);
        // The keyboard's Done key runs the same check-then-login path as the login button.
        editTextPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputMethod();
                    if (checkInput()) {
                        hideInputMethod();
                        doLogin();
                    }
                    // Returning true for Done consumes the action; other actions return false and
                    // keep their default handling.
                    return true;
                }
                return false;
            }
        });

        editTextPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (editTextPwd.getText().length() > 0) {
                    imageDelPwd.setVisibility(View.VISIBLE);
                } else {
                    imageDelPwd.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Kept in a field so the history item click can detach and reattach it around its own
        // setText.
        accTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (autoCompleteTextViewAcc.getText().length() > 0) {
                    imageDelPhoneNo.setVisibility(View.VISIBLE);
                } else {
                    imageDelPhoneNo.setVisibility(View.GONE);
                }
                // Any keystroke drops the remembered history account, so the visible text is what
                // checkInput will read.
                username = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing a masked value clears the box: after a masked ID such as
                // "1234**********5678" is changed, the text still has an asterisk that is not the
                // last character, so the field empties.
                if (s.toString().contains("*") && !s.toString().endsWith("*")) {
                    autoCompleteTextViewAcc.setText(null);
                    imageDelPhoneNo.setVisibility(View.GONE);
                }
                username = null;
            }
        };

        autoCompleteTextViewAcc.addTextChangedListener(accTextWatcher);

    }

    /**
     * Reads the prefill options; with no intent the defaults stay, so displayUserName is true and
     * defUsername is null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        displayUserName = intent.getBooleanExtra(DISPLAY_LASTEST_USERNAME, true);
        defUsername = intent.getStringExtra(LASTEST_USERNAME);

    }

    @Override
    public void onBackPressed() {
        // Calling super first finishes the screen, and only then is the agent cancelled and the
        // LoginManager flow reset.
        hideInputMethod();
        super.onBackPressed();
        if (null != agent) {
            agent.onCancel();
            LoginManager.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the agent and the static instance so neither outlives this screen.
        if (null != agent) {
            agent = null;
        }
        if (null != instance) {
            instance = null;
        }
    }

    /**
     * 检查输入
     */
    protected boolean checkInput() {
        // Prefers the remembered history account over the box text, because the box may only show
        // its masked form; both paths are upper-cased, so an ID ending in "x" is sent as "X".
        if (StrUtil.isEmpty(username)) {
            username = autoCompleteTextViewAcc.getText().toString().toUpperCase().trim();
        } else {
            username = username.toUpperCase();
        }

        // Only trimmed here; the password is read again and encrypted in doLogin.
        String pwd = editTextPwd.getText().toString().trim();

        boolean hasAcc = StrUtil.isNotEmpty(username);
        boolean hasPwd = StrUtil.isNotEmpty(pwd);

        // Missing fields get their own messages: both missing, then account missing, then password
        // missing, checked in that order.
        if (!hasAcc && !hasPwd) {
            Toast.makeText(this,
                    getString(R.string.error_account_no_idcard_pwd),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        if (!hasAcc) {
            Toast.makeText(this, getString(R.string.error_account_no_idcard),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        if (!hasPwd) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        // The account must be 11 or 18 characters; for example, a 15-character value is rejected
        // here.
        if (username.length() != 11 && username.length() != 18) {
            Toast.makeText(this,
                    getString(R.string.error_account_no_idcard_validate),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        // Only 18-character values go through IdcardUtils.validateCard; 11-character values pass
        // without further checks.
        if (username.length() == 18 && !IdcardUtils.validateCard(username)) {
            Toast.makeText(this,
                    getString(R.string.error_account_no_idcard_validate),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 开始登录
     */
    private void doLogin() {

        // The agreement checkbox is checked after checkInput passes, so input errors are reported
        // before the consent prompt.
        if (!checkbox.isChecked()) {
            Toast.makeText(this, "请先阅读并同意用户服务协议及隐私政策", Toast.LENGTH_LONG).show();
            return;
        }

        // A null service from the adapter ends the attempt silently, before the loading dialog is
        // shown.
        AccountUnify operatInterface = new NRestAdapter<AccountUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), AccountUnify.class).create();
        if (null == operatInterface) {
            return;
        }

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        String pwd = editTextPwd.getText().toString().trim();
        // The trimmed password goes through PasswordUtil.encryptByRSA, and only the result is sent
        // with the username.
        pwd = PasswordUtil.encryptByRSA(pwd);
        operatInterface.login(username, pwd, new NCallback<LoginResponseData>(
                this, LoginResponseData.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headerList,
                                  LoginResponseData data) {
                // Both outcomes hide the loading dialog first so it never stays over a toast or
                // the next screen.
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A success status with a null body is treated as a failure, with the generic
                // login error shown and passed to the agent.
                if (null != data) {
                    loginSuccess(data, username);
                } else {
                    Toast.makeText(LoginActivity.this,
                            getResources().getString(R.string.activity_login_login_error),
                            Toast.LENGTH_LONG).show();
                    if (agent != null) {
                        agent.onLoginFail(getResources().getString(R.string.activity_login_login_error));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList,
                                  int errorCode, String msg, Throwable e) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Falls back to the generic retry text when the server gives no message, so the
                // toast and the agent always get a non-empty message.
                if (StrUtil.isEmpty(msg)) {
                    msg = getString(R.string.activity_login_login_retry);
                }
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG)
                        .show();
                LogUtil.e(LoginActivity.class.getSimpleName(), msg);

                // Marks the failure in LoginModel before the agent is told.
                LoginModel.Instance(LoginActivity.this).setLoginFailed();

                if (agent != null) {
                    agent.onLoginFail(msg);
                }
            }
        });
    }

    /**
     * Shared by the password and token logins: it turns the response into stored session state,
     * notifies listeners, then either opens the insurance guide check or reports success to the
     * agent, and always finishes the screen.
     */
    private void loginSuccess(LoginResponseData data, String idNo) {

        LoginData loginData = data.getLoginData();
        // AuthDTO is filled from the response tokens, expiry and uid and marked fine before it is
        // handed to LoginModel.
        AuthDTO auth = new AuthDTO();
        auth.setFine(true);
        auth.setExpires(loginData.getExpires_in());
        auth.setRefreshToken(loginData.getRefresh_token());
        auth.setToken(loginData.getAccess_token());
        auth.setPublicid(data.getUid());

        AuthExtra ext = new AuthExtra(data.getSiTypeCode(),
                data.getSiTypeName());

        // A userLevel of "1" is stored as "l2"; any other value, including null, is stored as
        // "l1". The account is then saved to history, which feeds the dropdown on the next visit.
        LoginModel.Instance(this).setLoginInfo(
                LoginModel.LoginType.Mobile.toString(),
                "1".equals(data.getUserLevel()) ? "l2" : "l1", ext, idNo,
                true, auth, loginData.getUser());
        // 存储历史账户(按idNo)
        LoginModel.Instance(this).saveHistory(idNo);

        // 存储扩展数据
        LoginModel.Instance(LoginActivity.this).saveExtInfo(
                data.getComMemberInfo());
        // 注册推送
        LoginModel.Instance(LoginActivity.this).initMsgPush();
        // Runs in the background and does not hold up the broadcast or finish below.
        savePersonTypeAndNum();

        // 通知首页，登录了
        Intent it = new Intent();
        // The broadcast action string is what listeners must match; FLAG_ACTIVITY_NEW_TASK is
        // added to the broadcast intent as well.
        it.setAction("MAINACTIVITY_LOGIN_ACTION");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendBroadcast(it);

        // The guide check runs only when the per-uid "GUIDE_<uid>" flag is still 0 and idNo is
        // empty; setting the flag to 1 first stops it from running again for that uid.
        if (AppGlobalHelper.getSharePrefInt(this,
                "GUIDE_" + data.getUid()) == 0 && StrUtil.isEmpty(idNo)) {
            AppGlobalHelper.setSharePref(this, "GUIDE_" + data.getUid(), 1);
            gotoInsuranceGuide();
        } else {
            if (agent != null) {
                agent.onLoginSuccess();
                agent.execute();
            }
        }

        // Finishes right away; gotoInsuranceGuide keeps its own copy of the agent so its callback
        // still works after onDestroy.
        finish();
    }

    /**
     * 获取人员类型和人员身份证号
     */
    private void savePersonTypeAndNum() {
        // On success it ignores the received entity and reads the stored self record through
        // InsuranceUtils.getSelf; errors are swallowed, so login does not depend on this lookup.
        DefaultInsuranceAgent defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
                // A null self record skips the call to getPersonTypeAndNum.
                PersonInfoEntity selfInfo = InsuranceUtils.getSelf(LoginActivity.this);
                if (null != selfInfo) {
                    LoginModel.Instance(LoginActivity.this).getPersonTypeAndNum(
                            selfInfo.getName(), selfInfo.getIdCardNo(), selfInfo.getSiCardNo());
                }
            }

            @Override
            protected void onGetDataError(int i, List<Header> list, int i1, String s, Throwable throwable) {
            }
        };
        defaultInsuranceAgent.getData();
    }

    /**
     * 初始化输入提示
     */
    private void initAutoComplete() {
        // A fresh list backs the adapter, and later adds go into this same instance so
        // notifyDataSetChanged can show them.
        listData = new ArrayList<String>();

        adapter = new AccHistoryAdapter(LoginActivity.this, listData);
        listViewHistory.setAdapter(adapter);

        String history = AppGlobalHelper.getSharePrefStr(LoginActivity.this,
                "pref_history");

        // With no stored history, both icons are hidden and the account box gets focus.
        if (null == history) {
            imageHistory.setVisibility(View.GONE);
            imageDelPhoneNo.setVisibility(View.GONE);

            // Focus is requested 200 ms later instead of at once, while the screen is still being
            // created.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    makeUserFocus();
                }

            }, 200);
            return;
        }

        // The masking rule is chosen by length: more than 11 characters uses the ID mask,
        // otherwise the mobile mask.
        realHistories = history.split(",");
        int length = realHistories.length > DISPLAY_HISTORY_ACC ? DISPLAY_HISTORY_ACC
                : realHistories.length;

        listData.clear();
        for (int i = 0; i < length; i++) {
            if (realHistories[i].length() > 11) {
                listData.add(StringUtil.getMaskedIdNo(realHistories[i]));
            } else {
                listData.add(StrUtil.getMaskedMobileNo(realHistories[i]));
            }
        }

        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);

                // Stores the unmasked account from the same index; the watcher is detached around
                // setText, because otherwise it would clear username and, for a masked ID, the box
                // itself.
                username = realHistories[position];
                autoCompleteTextViewAcc.removeTextChangedListener(accTextWatcher);
                if (username.length() > 11) {
                    autoCompleteTextViewAcc.setText(StringUtil.getMaskedIdNo(username));
                } else {
                    autoCompleteTextViewAcc.setText(StrUtil.getMaskedMobileNo(username));
                }

                autoCompleteTextViewAcc.setSelection(autoCompleteTextViewAcc
                        .getText().toString().length());

                // Reattached after the cursor move so later user edits reset username again.
                autoCompleteTextViewAcc.addTextChangedListener(accTextWatcher);
                imageDelPhoneNo.setVisibility(View.VISIBLE);

            }
        });

        // 如果可以显示上次登录用户
        if (displayUserName && realHistories.length > 0) {
            // An intent-supplied account wins; otherwise the first stored entry is used, masked in
            // the box while username keeps the real value.
            if (StrUtil.isNotEmpty(defUsername)) {
                username = defUsername;
            } else {
                username = realHistories[0];
            }
            if (username.length() > 11) {
                autoCompleteTextViewAcc.setText(StringUtil
                        .getMaskedIdNo(username));
            } else {
                autoCompleteTextViewAcc.setText(StrUtil
                        .getMaskedMobileNo(username));
            }

            imageHistory.setVisibility(View.VISIBLE);
            imageDelPhoneNo.setVisibility(View.VISIBLE);

            // With an account filled in, focus goes to the password box so the user can type the
            // password straight away.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    makePwdFocus();
                }

            }, 200);
        } else {
            // When prefill is off, the dropdown icon is still shown as long as any history exists,
            // and the account box gets focus.
            imageHistory.setVisibility(realHistories.length <= 0 ? View.GONE
                    : View.VISIBLE);
            imageDelPhoneNo.setVisibility(View.GONE);

            new Handler().postDelayed(new Runnable() {

                public void run() {
                    makeUserFocus();
                }

            }, 200);
        }
    }

    /**
     * 账号输入框设置焦点
     */
    private void makeUserFocus() {
        // Focusable-in-touch-mode is turned on first so that requestFocus can succeed on a touch
        // device.
        autoCompleteTextViewAcc.setFocusableInTouchMode(true);
        autoCompleteTextViewAcc.requestFocus();
    }

    /**
     * 密码框设置焦点
     */
    private void makePwdFocus() {
        editTextPwd.setFocusableInTouchMode(true);
        editTextPwd.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent carrying a non-empty "code" extra is ignored and any loading dialog stays up;
        // any other new intent hides the dialog.
        if (null != intent && StrUtil.isNotEmpty(intent.getStringExtra("code"))) {
            return;
        }
        if (null != loadingDialog && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * 跳转到参保引导页
     */
    public void gotoInsuranceGuide() {
        // The request carries a persistent cookie store, unlike the plain adapter used for login.
        PersistentCookieStore store = new PersistentCookieStore(this);
        InsuranceNetOperate operat = new NRestAdapter<InsuranceNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(store).create();
        if (null == operat) {
            return;
        }
        // The screen finishes before the answer comes, and onDestroy lets go of its agent.
        final LoginAgent agent = this.agent;
        operat.getList(new NCallback<List<PersonInfoEntity>>(this,
                new TypeReference<List<PersonInfoEntity>>() {
                }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headerList,
                                  List<PersonInfoEntity> personInfoEntitys) {
                // Only a non-null, empty list opens the insurance guide; a null or non-empty list,
                // like a failure, reports success to the agent instead.
                if (personInfoEntitys != null && personInfoEntitys.size() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, InsuranceGuideActivity.class);
                    startActivity(intent);
                } else {
                    if (agent != null) {
                        agent.onLoginSuccess();
                        agent.execute();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList,
                                  int errorCode, String msg, Throwable e) {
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
        // The flag is cleared right after scheduling, so the token login runs once per intnetLogin
        // choice; the 2000 ms delay postpones the preference read after resuming.
        if (ISZWFWLOGIN) {
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    showUserInfo();
                }

            }, 2000);
            ISZWFWLOGIN = false;
        }
    }

    // 读取第三方登录保存的用户信息，并用其中的 token 登录
    private void showUserInfo() {
        // An empty or missing "userinfo" preference ends here; a missing "token" key gives an
        // empty token, which is still sent.
        String userinfo = SPUtils.init().getString("userinfo", "");
        if (StringUtils.isEmpty(userinfo)) return;

        try {
            JSONObject jsonUserinfo = new JSONObject(userinfo);
            String token = jsonUserinfo.optString("token", "");

            // Success goes through loginSuccess with the ID number from the returned user; failure
            // toasts the message, or the retry text when it is empty, and passes it to the agent.
            TokenLoginAgent tokenAgent = new TokenLoginAgent(LoginActivity.this) {
                @Override
                protected void onGetDataSuccess(LoginResponseData loginResponseData) {
                    loginSuccess(loginResponseData,
                            loginResponseData.getLoginData().getUser().getIdNumber());
                }

                @Override
                protected void onGetDataError(int statusCode, List<Header> headers, int resCode, String errMsg, Throwable localThrowable) {
                    String msg = StrUtil.isEmpty(errMsg) ? getString(R.string.activity_login_login_retry) : errMsg;
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                    if (agent != null) {
                        agent.onLoginFail(msg);
                    }
                }
            };
            tokenAgent.getData(token);

            // The saved user info is cleared right after the request starts, so a later resume
            // cannot reuse it; a JSON parse error skips both steps.
            SPUtils.init().put("userinfo", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showSwitchDialog() {
        // The dialog is built once and reused, but the labels, listeners and gesture row are set
        // again on every show.
        if (null == dialogSwitch) {
            dialogSwitch = new Dialog(this, R.style.bottomup_dialog);
            dialogSwitch.setCanceledOnTouchOutside(true);
            Window window = dialogSwitch.getWindow();
            WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
            dialogSwitch.setContentView(R.layout.view_bottomup_dialog_login);
        }

        TextView textViewMethod0 = (TextView) dialogSwitch
                .findViewById(R.id.textViewMethod0);

        textViewMethod0.setText(getString(R.string.activity_login_switch_union));

        dialogSwitch.findViewById(R.id.layoutMethod0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // Sets the flag after starting intnetLogin so that onResume runs the token login
                // when this screen comes back.
                HanwebWeex.intnetLogin(LoginActivity.this);
                ISZWFWLOGIN = true;
            }
        });

        dialogSwitch.findViewById(R.id.layoutMethod1).setVisibility(View.VISIBLE);

        TextView textViewMethod1 = (TextView) dialogSwitch
                .findViewById(R.id.textViewMethod1);
        textViewMethod1.setText(getString(R.string.activity_login_switch_face));
        dialogSwitch.findViewById(R.id.layoutMethod1).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        dismissDialog();
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, FaceLoginActivity.class);
                        // Passes username only when one is remembered, then finishes this screen;
                        // the new task flag is added before starting.
                        if (StrUtil.isNotEmpty(username)) {
                            intent.putExtra(LASTEST_USERNAME, username);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

        // The gesture option is shown only when LoginManager reports a gesture for the current
        // username, checked again on each opening.
        if (LoginManager.isUserGesture(username)) {
            dialogSwitch.findViewById(R.id.layoutMethod2).setVisibility(View.VISIBLE);
            TextView textViewMethod2 = (TextView) dialogSwitch
                    .findViewById(R.id.textViewMethod2);
            textViewMethod2.setText(getString(R.string.activity_login_switch_gesture));

            dialogSwitch.findViewById(R.id.layoutMethod2).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            dismissDialog();
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, GestureLoginActivity.class);
                            if (StrUtil.isNotEmpty(username)) {
                                intent.putExtra(LASTEST_USERNAME, username);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
        } else {
            dialogSwitch.findViewById(R.id.layoutMethod2).setVisibility(View.GONE);
        }

        dialogSwitch.findViewById(R.id.layoutCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });

        dialogSwitch.show();
    }

    /**
     * 关闭切换登录方式弹框
     */
    private void dismissDialog() {
        // Safe to call when the dialog was never built or is already closed.
        if (null != dialogSwitch && dialogSwitch.isShowing()) {
            dialogSwitch.dismiss();
        }
    }

}
