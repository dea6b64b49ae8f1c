/*
 * Lets the user end the ecard association for one person by entering a password or an
 * authorization code, then reports the result back to the screen that opened it. onCreate builds
 * the views, reads codeType and personInfo from the intent to pick the hint, and binds the submit
 * button. On submit, checkNull rejects an empty entry before unbindByCode sends the person id and
 * code. An "OK" reply clears the person's auth fields, updates the cached selected-person and self
 * records where they match, and finishes with RESULT_OK carrying the updated person. Back sets
 * RESULT_CANCELED.
 */
package com.neusoft.ihrss.shandong.linyi.ecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonRelation;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;

import java.util.List;

import retrofit.client.Header;

/**
 * 本地电子医保卡  验证密码/授权码
 *
 */

public class LocalEcardUnbindCodeActivity extends SiActivity {
    //验证码输入框
    private EditText editTextCode;
    /***提交密码按钮***/
    private Button buttonSubmit;
    /***验证码提示***/
    private LinearLayout layoutTip;
    //解除关联加载进度对话框
    private DrugLoadingDialog loadingDialog;
    //验证方式 1：密码验证 2：授权码验证
    private int codeType = 1;
    //当前解除关联人信息
    private PersonInfoEntity personInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_ecard_offline_own);
        // initView must run first, because initData sets the hint on editTextCode and initEvent
        // attaches the listener to buttonSubmit, both found there.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        //密码输入框
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        //提交密码按钮
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        //验证码提示
        layoutTip = (LinearLayout) findViewById(R.id.layoutTip);
        // The tip row is never shown on this screen.
        layoutTip.setVisibility(View.GONE);
        // Created once and reused by every submit; unbindByCode shows it only when it is not
        // already showing.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(LocalEcardUnbindCodeActivity.this);
    }

    @Override
    protected void initData() {
        // The extras must be read before the hint is chosen, since codeType stays at its default
        // of 1 until then.
        getIntentData();
        String title = "";
        // Both branches set the same title and differ only in the hint: 1 (password) gets the
        // first hint, and any other value, such as 2 for an authorization code, gets the second.
        if (codeType == 1) {
            title = getResources().getString(R.string.ecard_info_menu_3);
            editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint));
        } else {
            title = getResources().getString(R.string.ecard_info_menu_3);
            editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint2));
        }
        //设置actionbar
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
                new View.OnClickListener() {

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
                // Only a non-empty entry reaches the server; otherwise checkNull shows a toast
                // that matches the verification type.
                if (checkNull()) {
                    // Trimmed to match checkNull, so " 123456 " is sent as "123456".
                    String code = editTextCode.getText().toString().trim();
                    hideInputMethod();
                    //解除关联
                    unbindByCode(code);

                }
            }
        });
        // Focuses the input so the user can type at once.
        editTextCode.setFocusable(true);
        editTextCode.setFocusableInTouchMode(true);
        editTextCode.requestFocus();
    }

    /**
     * 获取传入数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            onBackPressed();
        }
        //获取验证方式 1：密码验证 2：授权码验证
        codeType = intent.getIntExtra("codeType", 1);
        //获取当前解除关联人信息
        personInfo = (PersonInfoEntity) intent
                .getSerializableExtra("personInfo");
        if (personInfo == null) {
            onBackPressed();
        }

    }

    /**
     * 验证非空
     *
     * @return
     */
    protected boolean checkNull() {
        // Whitespace-only input counts as empty because it is trimmed before the check.
        if (StrUtil.isEmpty(editTextCode.getText()
                .toString().trim())) {
            Toast.makeText(
                    LocalEcardUnbindCodeActivity.this,
                    getString(codeType == 1 ? R.string.insurance_pwd_off_err
                            : R.string.insurance_pwd_off_err2),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /*
     * 重写返回按钮，用于修改返回键返回结果
     */
    @Override
    public void onBackPressed() {
        hideInputMethod();
        // Set before super.onBackPressed finishes the activity, so the caller receives the cancel
        // result.
        setResult(Activity.RESULT_CANCELED);// 设置为取消返回值
        super.onBackPressed();
    }

    /**
     * 输入 授权码
     */
    public void unbindByCode(String code) {
        // A new cookie store and adapter are built on every call, so the request carries the
        // persisted session cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        EcardNetOperate httpOperate = new NRestAdapter<EcardNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class)
                .setCookie(cookieStore).create();
        // If no adapter can be created, no dialog is shown and no request is sent.
        if (httpOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Sends the person's id with the entered code; the reply is read as a plain string.
        httpOperate.unbindByCode(personInfo.getId(), code, new NCallback<String>(LocalEcardUnbindCodeActivity.this, String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // The dialog is hidden before the reply is examined, so it closes on both
                // outcomes.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only the exact string "OK" counts as success; any other reply, including null,
                // shows the retry toast and leaves the screen open for another try.
                if ("OK".equals(response)) {
                    Toast.makeText(LocalEcardUnbindCodeActivity.this, "解除关联成功！", Toast.LENGTH_LONG)
                            .show();

                    //将被当前人置为未认证
                    personInfo.setAuth(false);
                    // Clearing mgwId and authChannel along with auth makes the person read as
                    // unauthenticated to whoever receives the result.
                    personInfo.setMgwId(null);
                    personInfo.setAuthChannel(null);

                    //关联缓存中所关联的人与当前解除关联人是同一人
                    if (InsuranceUtils.hasSelectedInsurance(LocalEcardUnbindCodeActivity.this)) {
                        // The cached selected person is overwritten only when its id matches, so a
                        // different cached person keeps its state.
                        PersonInfoEntity insurance = InsuranceUtils
                                .getInsurance(LocalEcardUnbindCodeActivity.this);
                        if (personInfo.getId().equals(insurance.getId())) {
                            //更新缓存中的关联人数据
                            InsuranceUtils.saveInsurance(LocalEcardUnbindCodeActivity.this, personInfo);
                        }
                    }

                    //被解除关联人是本人
                    String self = String.valueOf(PersonRelation.self.ordinal());
                    // Relation is compared as the decimal string of PersonRelation.self's ordinal,
                    // so the stored relation must use that same encoding to match.
                    if (self.equals(personInfo.getRelation())) {
                        //缓存中关联改成未认证状态
                        LoginModel.Instance(LocalEcardUnbindCodeActivity.this).saveUserLevel("l1");
						//更新本人信息
                        PersonInfoEntity selfEntity = InsuranceUtils.getSelf(LocalEcardUnbindCodeActivity.this);
                        // The cached self record gets the same three fields cleared; saveSelf is
                        // still called when getSelf returned null.
                        if(selfEntity!=null){
							selfEntity.setAuth(false);
							selfEntity.setMgwId(null);
							selfEntity.setAuthChannel(null);
						}
                        InsuranceUtils.saveSelf(LocalEcardUnbindCodeActivity.this,selfEntity);
                    }

                    //成功，将该人的信息返回上一页进行修改
                    Intent intent = new Intent();
                    // The updated person goes back under the key "PersonInfoEntity" so the
                    // previous screen can refresh its copy.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PersonInfoEntity",
                            personInfo);
                    intent.putExtras(bundle);
                    // The result is set before finish so the caller receives RESULT_OK with the
                    // data.
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                } else {
                    Toast.makeText(LocalEcardUnbindCodeActivity.this, "解除关联失败，请重试", Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorEnum, String errorDesc, Throwable error) {
                // The server text is shown only when errorEnum is strictly between -10 and 10 and
                // the text is non-empty; for example, 5 shows it and 10 does not. Every failure is
                // logged either way.
                if (errorEnum > -10 && errorEnum < 10 && StrUtil.isNotEmpty(errorDesc)) {
                    Toast.makeText(LocalEcardUnbindCodeActivity.this, errorDesc.trim(),
                            Toast.LENGTH_LONG).show();
                }
                LogUtil.e(LocalEcardUnbindCodeActivity.class, errorDesc);

                // The dialog is hidden last; the screen stays open so the user can submit again.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

}
