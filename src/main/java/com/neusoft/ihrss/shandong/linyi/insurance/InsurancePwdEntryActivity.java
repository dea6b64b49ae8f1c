/*
 * Runs the social-insurance password screen for one person record. It loads the record through
 * DefaultInsuranceAgent, shows the name, and toggles the change and reset options by the record's
 * auth flag. Each action goes through ECardRouter, either to a card-SDK flow (sign, SDK, then bind
 * or unbind) or to local screens (change screen, or auth check, face detection and reset screen).
 * The personInfo field is the state every request and screen launch reads, and callbacks replace
 * or edit it and then call putSiInfoData. A reset needs face detection to succeed first, because
 * that stores the token sent with the new password.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.BusProvider;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.ecard.data.ECardSignDto;
import com.neusoft.ihrss.shandong.linyi.ecard.data.EsscResultData;
import com.neusoft.ihrss.shandong.linyi.ecard.data.ValidRequest;
import com.neusoft.ihrss.shandong.linyi.ecard.liveutils.LiveAgent;
import com.neusoft.ihrss.shandong.linyi.ecard.net.EcardNetOperate;
import com.neusoft.ihrss.shandong.linyi.ecard.util.ECardRouter;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthExtra;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.insurance.data.AgentEvent;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonRelation;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.squareup.otto.Subscribe;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.util.List;

import retrofit.client.Header;

/**
 * 社保密码
 */
public class InsurancePwdEntryActivity extends SiActivity {

    /**
     * Request codes matched by both onActivityResult and onAgentEvent. Below Android 5.0 the
     * select code travels as an intent extra rather than through startActivityForResult, so the
     * values must stay distinct.
     */
    public final static int REQUEST_CODE_INSURANCE_SELECT = 1;
    public final static int REQUEST_CODE_PWD_CHANGE = 3;
    public final static int REQUEST_CODE_PWD_RESET = 4;
    private RelativeLayout layoutTitle;
    private TextView textViewTitle;
    private RelativeLayout layoutPwdChange;
    private RelativeLayout layoutPwdReset;
    private ImageView imageViewPwdReset;
    private TextView textViewPwdReset;

    private DrugLoadingDialog loadingDialog;
    /**
     * Null until the first load or selection succeeds; every click handler ignores taps while it
     * is null, so the screen stays inert after a failed load.
     */
    private PersonInfoEntity personInfo;
    /**
     * Written only by a successful face detection in startFaceDetect and read by submitResetPwd,
     * so a reset must always pass through face detection first.
     */
    private String token;

    /**
     * Built in initData and started in initEvent, so initData must run before initEvent or getData
     * would hit a null field.
     */
    private DefaultInsuranceAgent defaultInsuranceAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView binds the views and loadingDialog, initData builds the
        // agent, and initEvent uses both and starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_entry);
        // 5.0以下使用OTTO
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // On pre-Lollipop devices child screens report results as Otto events rather than
            // through onActivityResult; registering here lets onAgentEvent receive them, and
            // onDestroy unregisters under the same condition.
            BusProvider.getInstance().register(this);
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        layoutPwdChange = (RelativeLayout) findViewById(R.id.layoutPwdChange);
        layoutPwdReset = (RelativeLayout) findViewById(R.id.layoutPwdReset);
        imageViewPwdReset = (ImageView) findViewById(R.id.imageViewPwdReset);
        textViewPwdReset = (TextView) findViewById(R.id.textViewPwdReset);
        // One loading dialog is shared by every request in this screen; each path checks isShow
        // before showing or hiding it, so back-to-back requests do not toggle it twice.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Sets a title-and-back action bar whose back button behaves like the system back key.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }, getResources().getString(R.string.insurance_pwd_entry_title));

        // On success a null entity leaves the previous personInfo and view untouched, but the
        // loading dialog is hidden either way.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
                if (personInfoEntity != null) {
                    personInfo = personInfoEntity;
                    putSiInfoData();
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            protected void onGetDataError(int i, List<Header> list, int i1, String s, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };
    }

    @Override
    protected void initEvent() {
        // Tapping the name opens the insurance list in select mode, with unauthorized entries
        // allowed; the chosen record comes back under REQUEST_CODE_INSURANCE_SELECT.
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(InsurancePwdEntryActivity.this, InsuranceManagementActivity.class);
                    intent.putExtra("isSelectMode", true);
                    intent.putExtra("canSelectUnauthorized", true);
                    // 5.0以下使用OTTO
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // The request code is put in the intent so the list screen can echo it
                        // inside an AgentEvent; onAgentEvent then handles it exactly as
                        // onActivityResult would.
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
            }
        });
        layoutPwdChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfo != null) {
                    getChannel(1);
                }
            }
        });

        layoutPwdReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfo != null) {
                    getChannel(2);
                }
            }
        });

        // Shown before the first load; both agent callbacks hide it, so it cannot stay up after
        // the request ends.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        defaultInsuranceAgent.getData();
    }

    /**
     * An unauthorized person gets no change option, and the reset row switches to the alternate
     * icon and title; an authorized one sees both rows with the standard reset icon and text.
     * Every callback that changes personInfo calls this to keep the view in step.
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            textViewTitle.setText(personInfo.getName());
            if (!personInfo.isAuth()) {
                layoutPwdChange.setVisibility(View.GONE);
                imageViewPwdReset.setImageResource(R.drawable.ico_szzfmm);
                textViewPwdReset.setText(getString(R.string.insurance_pwd_reset_title));
            } else {
                layoutPwdChange.setVisibility(View.VISIBLE);
                imageViewPwdReset.setImageResource(R.drawable.ico_wjmm);
                textViewPwdReset.setText(getString(R.string.insurance_pwd_entry_reset));
            }
        }
    }

    // type: 1 修改密码；2 重置密码
    private void getChannel(final int type) {
        // ECardRouter picks one of its two hooks for this person, and startRouter begins the
        // decision. onBuFlow runs the card-SDK path and onLocalFlow runs the in-app screens.
        new ECardRouter(this, personInfo) {
            @Override
            protected void onBuFlow() {
                getSignForECard(type);
            }

            @Override
            protected void onLocalFlow() {
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("personInfo", personInfo);
                    intent.setClass(InsurancePwdEntryActivity.this, InsurancePwdChangeActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PWD_CHANGE);
                } else if (type == 2) {
                    // For a reset, an unauthorized person first has their ID card number checked
                    // on the server. An authorized person goes straight to face detection.
                    if (!personInfo.isAuth()) {
                        getAuthStatus();
                    } else {
                        startFaceDetect();
                    }
                }
            }
        }.startRouter();
    }

    // 获得ECard所需Sign
    private void getSignForECard(final int type) {
        // Each request builds a fresh adapter with the persistent cookie store so session cookies
        // are sent. If create returns null the method returns quietly, before any loading dialog
        // is shown.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter adapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(cookieStore);
        EcardNetOperate ecardNetOperate = (EcardNetOperate) adapter.create();
        if (ecardNetOperate == null) {
            return;
        }
        String cityId = CityUtils.getCityId(this);
        // The city id is stored on personInfo as an integer, and the same value goes into the sign
        // request as a string.
        personInfo.setCityId(Integer.parseInt(cityId));
        ECardSignDto signDto = new ECardSignDto();
        signDto.setCityId(cityId);
        signDto.setIdNo(personInfo.getIdCardNo());
        signDto.setName(personInfo.getName());
        signDto.setSignNo(personInfo.getMgwId());

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The returned sign is appended as the query string of the Biap main URL that the SDK
        // opens. An empty sign only hides the dialog, and nothing further happens.
        ecardNetOperate.getSign("2", "0", signDto, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String sign) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (StrUtil.isNotEmpty(sign)) {
                    EsscSDK.getInstance().startSdk(InsurancePwdEntryActivity.this, Biap.getInstance().getMainUrl() + "?" + sign, new ESSCCallBack() {
                        @Override
                        public void onESSCResult(String result) {
                            try {
                                // The SDK result is JSON decoded into EsscResultData. Its signNo
                                // is copied onto personInfo before branching, and any action type
                                // not listed is ignored. Any exception from decoding or the
                                // branches is only logged.
                                EsscResultData esscResultData = JsonUtil.decode(result, EsscResultData.class);
                                personInfo.setMgwId(esscResultData.getSignNo());
                                if (esscResultData.getActionType().equals("001") || esscResultData.getActionType().equals("005") || esscResultData.getActionType().equals("006")) {
                                    // 001、005、006：绑定社保卡
                                    checkBindCardBu(esscResultData.getSignNo());
                                } else if (esscResultData.getActionType().equals("002")) {
                                    // 002: 关闭SDK
                                    EsscSDK.getInstance().closeSDK();
                                } else if (esscResultData.getActionType().equals("003")) {
                                    // 003: 解约
                                    unbindCardBu();
                                }
                            } catch (Exception e) {
                                LogUtil.e(InsurancePwdEntryActivity.class, e.getMessage());
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                // Only error codes strictly between -10 and 10 produce a toast, and then only with
                // a non-empty message. For example, code 5 with text shows a toast, while code 10
                // or -10 only logs. The same rule is repeated in every failure handler here.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorMessage)) {
                        Toast.makeText(InsurancePwdEntryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsurancePwdEntryActivity.class, errorMessage);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    // 绑定社保卡
    private void checkBindCardBu(String signNo) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter adapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(cookieStore);
        EcardNetOperate ecardNetOperate = (EcardNetOperate) adapter.create();
        if (ecardNetOperate == null) {
            return;
        }
        // entity is the same object as personInfo, not a copy, so attaching the ValidRequest also
        // changes the shared record sent to the server.
        PersonInfoEntity entity = personInfo;
        ValidRequest validReqDto = new ValidRequest();
        validReqDto.setSignNo(signNo);
        entity.setValidRequest(validReqDto);

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        ecardNetOperate.bindCardBu(entity, new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int i, List<Header> list, PersonInfoEntity personInfoEntity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The bind response replaces personInfo as a whole. A null body leaves the old
                // record and view as they were.
                if (personInfoEntity != null) {
                    // 保存个人信息
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    // 如果当前操作的数据是当前选择的人，则保存当前选择的人的信息
                    if (InsuranceUtils.hasSelectedInsurance(InsurancePwdEntryActivity.this)) {
                        PersonInfoEntity currentSelectInsuranceEntity = InsuranceUtils.getInsurance(InsurancePwdEntryActivity.this);
                        if (personInfo.getId().equals(currentSelectInsuranceEntity.getId())) {
                            InsuranceUtils.saveInsurance(InsurancePwdEntryActivity.this, personInfo);
                        }
                    }

                    // 如果当前操作的为本人，更新本人的信息，并修改USER_LEVEL
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                        LoginModel.Instance(InsurancePwdEntryActivity.this).saveUserLevel("l2");
                        LoginModel.Instance(InsurancePwdEntryActivity.this).saveAuthExtra(new AuthExtra("371300001", "临沂社保"));
                        PersonInfoEntity selfInfo = InsuranceUtils.getSelf(InsurancePwdEntryActivity.this);
                        if (selfInfo != null) {
                            selfInfo.setAuth(true);
                            selfInfo.setSitype(true);
                        }
                        InsuranceUtils.saveSelf(InsurancePwdEntryActivity.this, selfInfo);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorMessage)) {
                        Toast.makeText(InsurancePwdEntryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsurancePwdEntryActivity.class, errorMessage);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    // 解绑社保卡
    private void unbindCardBu() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter adapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(cookieStore);
        EcardNetOperate ecardNetOperate = (EcardNetOperate) adapter.create();
        if (ecardNetOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Unbind is keyed by the person's id. Only the literal result OK counts as success; any
        // other body just hides the dialog and leaves the state unchanged.
        ecardNetOperate.unbindCardBu(personInfo.getId(), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if ("OK".equals(result)) {
                    // 关闭SDK
                    EsscSDK.getInstance().closeSDK();
                    // Clearing the auth flag makes putSiInfoData hide the change option and switch
                    // the reset row to its alternate form.
                    personInfo.setAuth(false);
                    putSiInfoData();
                    if (InsuranceUtils.hasSelectedInsurance(InsurancePwdEntryActivity.this)) {
                        PersonInfoEntity currentSelectInsuranceEntity = InsuranceUtils.getInsurance(InsurancePwdEntryActivity.this);
                        if (personInfo.getId().equals(currentSelectInsuranceEntity.getId())) {
                            InsuranceUtils.saveInsurance(InsurancePwdEntryActivity.this, personInfo);
                        }
                    }

                    // 如果当前解约的为本人，更新本人的信息
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                        LoginModel.Instance(InsurancePwdEntryActivity.this).saveUserLevel("l1");
                        LoginModel.Instance(InsurancePwdEntryActivity.this).saveAuthExtra(new AuthExtra("371300001", "临沂社保"));
                        PersonInfoEntity selfInfo = InsuranceUtils.getSelf(InsurancePwdEntryActivity.this);
                        if (selfInfo != null) {
                            selfInfo.setAuth(false);
                        }
                        InsuranceUtils.saveSelf(InsurancePwdEntryActivity.this, selfInfo);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorMessage)) {
                        Toast.makeText(InsurancePwdEntryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsurancePwdEntryActivity.class, errorMessage);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Asks the server for an existing auth record by ID card number. With no record, face
     * detection proceeds. With one, a notice is shown that only its confirm button can dismiss,
     * and the reset stops there.
     */
    private void getAuthStatus() {
        if (personInfo == null) {
            return;
        }
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter adapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore);
        InsuranceNetOperate insuranceOperate = (InsuranceNetOperate) adapter.create();
        if (insuranceOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        insuranceOperate.getAuthStatus(personInfo.getIdCardNo(), new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, PersonInfoEntity personInfoAuthEntity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (personInfoAuthEntity == null) {
                    startFaceDetect();
                } else {
                    new MaterialDialog.Builder(InsurancePwdEntryActivity.this)
                            .title(R.string.prompt_alert)
                            .content(getString(R.string.insurance_auth_only_one2))
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorMessage)) {
                        Toast.makeText(InsurancePwdEntryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsurancePwdEntryActivity.class.getSimpleName(), errorMessage);
            }
        });
    }

    /**
     * Runs liveness detection with the person's name and ID card number. On success the token is
     * kept for submitResetPwd and the reset screen opens. Errors use the same toast code range as
     * the network failures, and a cancel does nothing.
     */
    private void startFaceDetect() {
        new LiveAgent(InsurancePwdEntryActivity.this, personInfo.getName(), personInfo.getIdCardNo()) {
            @Override
            protected void onProcessSuccess(String token) {
                InsurancePwdEntryActivity.this.token = token;
                Intent intent = new Intent();
                intent.setClass(InsurancePwdEntryActivity.this, InsurancePwdResetActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PWD_RESET);
            }

            @Override
            protected void onProcessError(int code, String message) {
                if (code > -10 && code < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsurancePwdEntryActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected void onProcessCancel() {
            }
        }.process();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success, selection replaces personInfo with the chosen record and refreshes the view.
        // A successful change closes this screen, and a successful reset screen supplies the new
        // password under the pwd key for submission.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_PWD_CHANGE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_CODE_PWD_RESET:
                if (resultCode == RESULT_OK) {
                    String pwd = data.getStringExtra("pwd");
                    submitResetPwd(pwd);
                }
                break;
        }
    }

    // 5.0以下使用OTTO
    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent) {
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        Intent data = agentEvent.getData();
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_PWD_CHANGE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_CODE_PWD_RESET:
                if (resultCode == RESULT_OK) {
                    String pwd = data.getStringExtra("pwd");
                    submitResetPwd(pwd);
                }
                break;
        }
    }

    private void submitResetPwd(String pwd) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter adapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore);
        InsuranceNetOperate insuranceOperate = (InsuranceNetOperate) adapter.create();
        if (insuranceOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The new password is RSA-encrypted by PasswordUtil and sent with the person id and the
        // face-detection token. A reply of OK shows the success text and closes the screen. Any
        // other reply shows the error text and stays, so the user can try again.
        insuranceOperate.pwdReset(personInfo.getId(), token, PasswordUtil.encryptByRSA(pwd), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                if ("OK".equals(result)) {
                    Toast.makeText(InsurancePwdEntryActivity.this, getString(R.string.insurance_pwd_reset_success), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(InsurancePwdEntryActivity.this, getString(R.string.insurance_pwd_reset_err), Toast.LENGTH_LONG).show();
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorMessage)) {
                        Toast.makeText(InsurancePwdEntryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsurancePwdEntryActivity.class.getSimpleName(), errorMessage);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // After a failure the soft keyboard is also hidden.
                hideInputMethod();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 5.0以下使用OTTO
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }
}
