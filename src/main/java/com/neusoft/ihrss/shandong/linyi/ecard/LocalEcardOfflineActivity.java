/*
 * Lets a user apply for or reset the offline password of a personal medical insurance card: they
 * enter a card code plus a six-digit password twice, and the entry is checked and sent to the
 * server. The launching Intent sets which mode is used, which kind of code is asked for, and which
 * person is meant, and these choose the screen text and the request that is sent. Views must exist
 * before the intent data is applied, and the click listener is only wired after that. A successful
 * request updates the stored insurance and self records where they match, then returns the person
 * record to the caller with RESULT_OK.
 */
package com.neusoft.ihrss.shandong.linyi.ecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.ecard.net.EcardNetOperate;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthExtra;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonRelation;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;

import java.util.List;

import retrofit.client.Header;

/**
 * 个人医保卡脱机密码申领、重置
 */
public class LocalEcardOfflineActivity extends SiActivity {
    /**
     * Code kind taken from the Intent: 1 shows the first hint, error text and example image and
     * sends "1" to the server, while any other value uses the second hint and error text and sends
     * "0".
     */
    private int codeType = 1;
    /**
     * True sends a bind (apply) request and shows the tip layout, false sends a reset request and
     * hides it.
     */
    private boolean isApply = true;
    private EditText editTextCode;
    private EditText editTextPwd;
    private EditText editTextPwdConfirm;
    private Button buttonSubmit;
    private LinearLayout layoutTip;
    private ImageView imageViewEg;
    /**
     * Person from the Intent whose id goes in every request; a successful bind replaces it with
     * the server's returned entity.
     */
    private PersonInfoEntity personInfo;
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_ecard_offline);

        // Order matters: initData sets hints and visibility on views that initView looks up, and
        // initEvent attaches a listener to the button found by initView.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        layoutTip = (LinearLayout) findViewById(R.id.layoutTip);
        imageViewEg = (ImageView) findViewById(R.id.imageViewEg);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Must run first, because the branches below read codeType and isApply as set from the
        // Intent.
        getIntentData();
        String title;
        // Four cases: apply mode uses the entry title and shows the tip, with the example image
        // only when codeType is 1; reset mode uses the menu title and hides both.
        if (isApply) {
            if (codeType == 1) {
                title = getResources().getString(R.string.ecard_entry_title);
                editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint));
                layoutTip.setVisibility(View.VISIBLE);
                imageViewEg.setVisibility(View.VISIBLE);
            } else {
                title = getResources().getString(R.string.ecard_entry_title);
                editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint2));
                layoutTip.setVisibility(View.VISIBLE);
                imageViewEg.setVisibility(View.GONE);
            }
        } else {
            if (codeType == 1) {
                title = getResources().getString(R.string.ecard_info_menu_2);
                editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint));
                layoutTip.setVisibility(View.GONE);
                imageViewEg.setVisibility(View.GONE);
            } else {
                title = getResources().getString(R.string.ecard_info_menu_2);
                editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint2));
                layoutTip.setVisibility(View.GONE);
                imageViewEg.setVisibility(View.GONE);
            }

        }

        // The back arrow goes through onBackPressed, so it also hides the keyboard and reports
        // RESULT_CANCELED.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, title);
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();

                // Nothing is sent unless every check passes; on the first failing check a toast
                // has already been shown.
                if (checkNull()) {
                    String code = editTextCode.getText().toString().trim();
                    String pwd = editTextPwd.getText().toString().trim();
                    hideInputMethod();
                    // The same trimmed code and password go either to the bind request or to the
                    // reset request.
                    if (isApply) {
                        verifyCodeBind(code, pwd);
                    } else {
                        verifyCodeReset(code, pwd);
                    }
                }
            }
        });
        // 设置焦点
        editTextCode.setFocusable(true); //设置输入框可聚集
        editTextCode.setFocusableInTouchMode(true);//设置触摸聚焦
        editTextCode.requestFocus();//请求焦点
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }

        // Missing extras default to code kind 1 and apply mode.
        codeType = intent.getIntExtra("codeType", 1);
        isApply = intent.getBooleanExtra("isApply", true);
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");
        if (personInfo == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: code
     * present, password present, confirmation present, the two match, then length. For example
     * "12345" entered twice passes the match but fails the six-character check.
     */
    protected boolean checkNull() {
        String code = editTextCode.getText().toString().trim();
        String pwd = editTextPwd.getText().toString().trim();
        String pwdConfirm = editTextPwdConfirm.getText().toString().trim();

        boolean codeFlag = StrUtil.isNotEmpty(code);
        boolean pwdFlag = StrUtil.isNotEmpty(pwd);
        boolean pwdConfirmFlag = StrUtil.isNotEmpty(pwdConfirm);
        boolean pwdEqualsFlag = pwd.equals(pwdConfirm);
        // The length is read from the confirmation, which equals the password whenever this check
        // is reached.
        boolean pwdLengthFlag = pwdConfirm.length() == 6;

        if (!codeFlag) {
            Toast.makeText(this, getString(codeType == 1 ? R.string.insurance_pwd_off_err : R.string.insurance_pwd_off_err2), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!pwdFlag) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!pwdConfirmFlag) {
            Toast.makeText(this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!pwdEqualsFlag) {
            Toast.makeText(this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!pwdLengthFlag) {
            Toast.makeText(this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
            return false;
        }

        return codeFlag && pwdFlag && pwdEqualsFlag && pwdLengthFlag;
    }

    @Override
    public void onBackPressed() {
        hideInputMethod();
        // Marks the result as cancelled before the default back handling closes the screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Builds a REST client on the base URL with persisted cookies, shows the loading dialog, and
     * sends the person id, code, RSA-encrypted password and code-kind flag; the callback then
     * either updates stored data and finishes or shows an error.
     */
    public void verifyCodeBind(String code, String pwd) {
        PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        EcardNetOperate netOperate = new NRestAdapter<EcardNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class)
                .setCookie(mCookieStore).create();
        // With no client the method returns quietly, and no dialog or message is shown.
        if (netOperate == null) {
            return;
        }
        // Guarded so a second tap does not show the dialog again while it is already visible.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The flag is "1" only for codeType 1, so for example codeType 2 sends "0".
        netOperate.signEcardCode(personInfo.getId(), code, PasswordUtil.encryptByRSA(pwd),codeType==1?"1":"0",new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int code, List<Header> headers, PersonInfoEntity entity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A success response with no body is treated as a failed application, and the
                // screen stays open so the user can retry.
                if(entity==null){
                    Toast.makeText(LocalEcardOfflineActivity.this, "申领失败，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(LocalEcardOfflineActivity.this, "申领成功！", Toast.LENGTH_LONG).show();

                // The returned entity becomes the record that is saved and handed back to the
                // caller.
                personInfo = entity;

                // The stored selected insurance is overwritten only when it is the same person,
                // matched by id.
                if (InsuranceUtils.hasSelectedInsurance(LocalEcardOfflineActivity.this)){
                    PersonInfoEntity insurance = InsuranceUtils.getInsurance(LocalEcardOfflineActivity.this);
                    if (personInfo.getId().equals(insurance.getId())) {
                        InsuranceUtils.saveInsurance(LocalEcardOfflineActivity.this,personInfo);
                    }
                }

                // Relation is compared as the decimal text of the self enum ordinal; only for the
                // user's own card are the user level, auth extra and self record marked as
                // authenticated.
                if(String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                    LoginModel.Instance(LocalEcardOfflineActivity.this).saveUserLevel("l2");
                    LoginModel.Instance(LocalEcardOfflineActivity.this).saveAuthExtra(new AuthExtra("371300001",
                            "临沂社保"));
                    PersonInfoEntity selfentity=InsuranceUtils.getSelf(LocalEcardOfflineActivity.this);
                    if(selfentity!=null) {
                        selfentity.setAuth(true);
                        selfentity.setSitype(true);
                        selfentity.setAuthChannel("1");
                    }
                    InsuranceUtils.saveSelf(LocalEcardOfflineActivity.this,selfentity);
                }
                // The updated person goes back to the caller under the key "PersonInfoEntity".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PersonInfoEntity", personInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onFailure(int code, List<Header> headers, int errorCode, String errorMessage, Throwable e) {
                // A server message is shown only for error codes from -9 to 9 that come with
                // non-empty text; for example code 500 is only logged.
                if(errorCode>-10&&errorCode<10&&StrUtil.isNotEmpty(errorMessage)){
                    Toast.makeText(LocalEcardOfflineActivity.this,errorMessage.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e(LocalEcardOfflineActivity.class, errorMessage);
                // The dialog is hidden on every failure, so the user can submit again.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }


    /**
     * Same client setup and dialog handling as the bind request, but it sends the person id, code
     * and encrypted password to the reset endpoint without the code-kind flag.
     */
    public void verifyCodeReset(final String code, final String pwd) {
        PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        EcardNetOperate netOperate = new NRestAdapter<EcardNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class)
                .setCookie(mCookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.pwdResetCode(personInfo.getId(), code, PasswordUtil.encryptByRSA(pwd), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int code, List<Header> headers, String response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only the exact body "OK" counts as success; any other body shows the reset-error
                // text.
                if ("OK".equals(response)) {
                    Toast.makeText(LocalEcardOfflineActivity.this, getString(R.string.insurance_pwd_reset_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LocalEcardOfflineActivity.this, getString(R.string.insurance_pwd_reset_err), Toast.LENGTH_LONG).show();
                }

                // The screen finishes with RESULT_OK and the unchanged person record whether or
                // not the body was "OK".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PersonInfoEntity", personInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onFailure(int code, List<Header> headers, int errorCode, String errorMessage, Throwable e) {
                if(errorCode>-10&&errorCode<10&&StrUtil.isNotEmpty(errorMessage)){
                    Toast.makeText(LocalEcardOfflineActivity.this,errorMessage.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e(LocalEcardOfflineActivity.class, errorMessage);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
}
