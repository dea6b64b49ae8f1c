/*
 * Collects a new 6-digit payment password twice and returns it to the caller without any network
 * call. `onCreate` runs `initView`, `initData` and `initEvent` in that order because the later two
 * use the views found first. Subclasses override `initData` and `initEvent` to change the title
 * and the submit behaviour. The static `checkPwd` is shared with the change screen and the
 * face-auth fragment.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;

/**
 * 重置社保支付密码：输入两次6位新密码，以"pwd"返回
 */
public class InsurancePwdResetActivity extends SiActivity {

    /**
     * Protected so `InsurancePwdChangeActivity` can reuse the same views.
     */
    protected EditText editTextOldPwd;
    protected EditText editTextPwd;
    protected EditText editTextPwdConfirm;
    protected Button buttonSubmit;

    /** 新密码非空、两次一致且为6位，否则提示并返回false */
    public static boolean checkPwd(Context context, String pwd, String pwdConfirm) {
        // A value of 0 means valid. The first failing rule wins, in this order: empty, empty
        // confirm, mismatch, length. For example, "12345" twice fails only on length; "123456"
        // against "123457" fails on mismatch.
        int err = 0;
        if (StrUtil.isEmpty(pwd)) {
            err = R.string.error_account_no_pwd;
        } else if (StrUtil.isEmpty(pwdConfirm)) {
            err = R.string.error_account_no_repwd;
        } else if (!pwd.equals(pwdConfirm)) {
            err = R.string.error_account_diff_pwd;
        } else if (pwd.length() != 6) {
            err = R.string.insurance_pwd_change_err1;
        }
        if (err != 0) {
            // The toast is shown here, so callers only act on the boolean and show nothing
            // themselves.
            Toast.makeText(context, context.getString(err), Toast.LENGTH_LONG).show();
        }
        return err == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_change);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextOldPwd = (EditText) findViewById(R.id.editTextOldPwd);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.insurance_pwd_entry_reset));
        // Hidden for reset. The change subclass skips this step, so the field shows there.
        editTextOldPwd.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                String pwd = editTextPwd.getText().toString().trim();
                if (checkPwd(InsurancePwdResetActivity.this, pwd, editTextPwdConfirm.getText().toString().trim())) {
                    // The plain new password is returned in the "pwd" extra; the caller does any
                    // sending.
                    setResult(RESULT_OK, new Intent().putExtra("pwd", pwd));
                    finish();
                }
            }
        });
    }
}
