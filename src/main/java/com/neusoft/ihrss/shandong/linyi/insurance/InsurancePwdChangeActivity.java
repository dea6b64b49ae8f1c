/*
 * Reuses the reset screen's layout, fields and `checkPwd` from `InsurancePwdResetActivity`, but
 * turns them into a change-password flow. It keeps the old-password field visible. A submit click
 * checks that the old password is not empty, then validates the two new entries. `submit` then
 * sends both passwords, RSA-encrypted, under the person id from the "personInfo" extra. Only an
 * "OK" reply ends the screen with `RESULT_OK`; failures with a small error code show the server's
 * message.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import android.view.View;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 修改社保支付密码（"personInfo"）：原密码与两次6位新密码，成功返回RESULT_OK
 */
public class InsurancePwdChangeActivity extends InsurancePwdResetActivity {

    /**
     * Overrides without calling super, so the parent's step that hides the old-password field
     * never runs and the field stays visible; only the title differs.
     */
    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.insurance_pwd_change_title));
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                // Values are trimmed. The old password is tested first, so at most one toast
                // appears per click; `checkPwd` shows its own toast when it fails.
                String oldPwd = editTextOldPwd.getText().toString().trim();
                String pwd = editTextPwd.getText().toString().trim();
                if (StrUtil.isEmpty(oldPwd)) {
                    Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.insurance_pwd_old_hint), Toast.LENGTH_LONG).show();
                } else if (checkPwd(InsurancePwdChangeActivity.this, pwd, editTextPwdConfirm.getText().toString().trim())) {
                    submit(oldPwd, pwd);
                }
            }
        });
    }

    private void submit(String oldPwd, String pwd) {
        // Unlike the type list request, this adapter is given a `PersistentCookieStore`. If
        // `create()` yields null, nothing is sent and no message is shown.
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        if (operate == null) {
            return;
        }
        // The caller must put the person under the "personInfo" extra; only its id is sent.
        PersonInfoEntity personInfo = (PersonInfoEntity) getIntent().getSerializableExtra("personInfo");
        // Both passwords go through `PasswordUtil.encryptByRSA` before the call, so `pwdChange`
        // receives only the encrypted forms.
        operate.pwdChange(personInfo.getId(), PasswordUtil.encryptByRSA(oldPwd), PasswordUtil.encryptByRSA(pwd),
                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String result) {
                        // Only the exact body "OK" closes the screen with `RESULT_OK`; any other
                        // body leaves the screen open with no message.
                        if ("OK".equals(result)) {
                            Toast.makeText(InsurancePwdChangeActivity.this, getString(R.string.insurance_pwd_change_success), Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                        // Only error codes from -9 to 9 with a non-empty message are shown. For
                        // example, code 3 is toasted, while code 500 is silently ignored.
                        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                            Toast.makeText(InsurancePwdChangeActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
