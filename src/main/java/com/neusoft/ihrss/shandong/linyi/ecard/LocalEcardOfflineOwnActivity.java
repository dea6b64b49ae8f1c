/*
 * Lets a self-paying batch user apply for a medical insurance card offline password by entering
 * only a card code; no password is typed on this screen. Code kind and person come from the
 * launching Intent and set the hint, the example image, and the flag that is sent. On success the
 * stored selected insurance and the self record are updated, the self record is marked as not
 * social-insurance, and the new person record is returned with RESULT_OK.
 */
package com.neusoft.ihrss.shandong.linyi.ecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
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
 * 临沂自费批量用户医保医保卡脱机密码申领、重置
 */

public class LocalEcardOfflineOwnActivity extends SiActivity {
    /**
     * Code kind from the Intent, default 1; 1 shows the first hint and example image and sends
     * "1", and any other value uses the second hint and sends "0".
     */
    private int codeType = 1;
    private EditText editTextCode;
    private Button buttonSubmit;
    private ImageView imageViewEg;
    private PersonInfoEntity personInfo;
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_ecard_offline_own);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        imageViewEg = (ImageView) findViewById(R.id.imageViewEg);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        String title;
            // The title is the same in both branches; only the hint and the example image depend
            // on codeType.
            if (codeType == 1) {
                title = getResources().getString(R.string.ecard_entry_title_own);
                editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint));
                imageViewEg.setVisibility(View.VISIBLE);
            } else {
                title = getResources().getString(R.string.ecard_entry_title_own);
                editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint2));
                imageViewEg.setVisibility(View.GONE);
            }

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

                // Only a non-empty trimmed code is needed before the bind request is sent.
                if (checkNull()) {
                    String code = editTextCode.getText().toString().trim();
                    hideInputMethod();
                        verifyCodeBind(code);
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

        codeType = intent.getIntExtra("codeType", 1);
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");
        if (personInfo == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The only rule is a non-empty trimmed code; the toast text depends on codeType, as the hint
     * does.
     */
    protected boolean checkNull() {
        String code = editTextCode.getText().toString().trim();

        boolean codeFlag = StrUtil.isNotEmpty(code);

        if (!codeFlag) {
            Toast.makeText(this, getString(codeType == 1 ? R.string.insurance_pwd_off_err : R.string.insurance_pwd_off_err2), Toast.LENGTH_LONG).show();
            return false;
        }

        return codeFlag;
    }

    @Override
    public void onBackPressed() {
        hideInputMethod();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Same flow as the personal bind request, except no password is sent: it builds a
     * cookie-carrying client, shows the dialog, and posts the person id, code and code-kind flag.
     */
    public void verifyCodeBind(String code) {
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
        netOperate.signEcardCodeOwn(personInfo.getId(), code,codeType==1?"1":"0",new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int code, List<Header> headers, PersonInfoEntity entity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null body means the application failed, and the screen stays open so the user
                // can retry.
                if(entity==null){
                    Toast.makeText(LocalEcardOfflineOwnActivity.this, "申领失败，请重试", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(LocalEcardOfflineOwnActivity.this, "申领成功！", Toast.LENGTH_LONG).show();

                personInfo = entity;
                // The stored selected insurance is replaced only when its id matches the returned
                // person.
                if (InsuranceUtils.hasSelectedInsurance(LocalEcardOfflineOwnActivity.this)){
                    PersonInfoEntity insurance = InsuranceUtils.getInsurance(LocalEcardOfflineOwnActivity.this);
                    if (personInfo.getId().equals(insurance.getId())) {
                        InsuranceUtils.saveInsurance(LocalEcardOfflineOwnActivity.this,personInfo);
                    }
                }

                // For the user's own card, the level and auth extra are saved with this screen's
                // fixed self-pay code and label instead of the local insurance ones.
                if(String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                    LoginModel.Instance(LocalEcardOfflineOwnActivity.this).saveUserLevel("l2");
                    LoginModel.Instance(LocalEcardOfflineOwnActivity.this).saveAuthExtra(new AuthExtra("999999999",
                            "自费"));
                    PersonInfoEntity selfentity=InsuranceUtils.getSelf(LocalEcardOfflineOwnActivity.this);
                    if(selfentity!=null) {
                        selfentity.setAuth(true);
                        // The self record is marked authenticated but, unlike the personal flow,
                        // with sitype false.
                        selfentity.setSitype(false);
                        selfentity.setAuthChannel("1");
                    }
                    InsuranceUtils.saveSelf(LocalEcardOfflineOwnActivity.this,selfentity);
                }
                // The caller receives the updated person under the key "PersonInfoEntity".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PersonInfoEntity", personInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onFailure(int code, List<Header> headers, int errorCode, String errorMessage, Throwable e) {
                // Server text is shown only for error codes from -9 to 9 with a non-empty message;
                // other failures are only logged, and the dialog is always hidden afterwards.
                if(errorCode>-10&&errorCode<10&&StrUtil.isNotEmpty(errorMessage)){
                    Toast.makeText(LocalEcardOfflineOwnActivity.this, errorMessage.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e(LocalEcardOfflineOwnActivity.class, errorMessage);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

}
