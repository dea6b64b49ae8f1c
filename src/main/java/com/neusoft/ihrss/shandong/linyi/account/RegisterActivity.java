/*
 * Collects a new user's name, ID card number, insurance type, phone and password, checks each
 * field, and posts a registration with the password RSA-encrypted. On creation the screen fetches
 * the insurance type list for the current city and preselects its first entry. The user can
 * replace that entry through a picker whose result arrives in onActivityResult; registration reads
 * the shared siTypeEntity field. A clickable consent line opens UserAgreementActivity for each of
 * two documents, and registration is refused until the consent checkbox is ticked. An OK reply
 * starts a backend login and closes the screen.
 */
package com.neusoft.ihrss.shandong.linyi.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.IdcardUtils;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.PasswordUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.AccountUnify;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.account.data.BaseUser;
import com.neusoft.ihrss.shandong.linyi.function.account.data.SITypeEntity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiToolBar;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceSiTypeListActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class RegisterActivity extends SiActivity {
    private EditText editTextName;//姓名
    private EditText editTextIDCard;//身份证号
    private EditText editTextPhoneNo;//手机号码
    private EditText editTextPwd;//密码
    private EditText editTextPwdConfirm;//密码重复输入
    private Button buttonRegister;//注册按钮
    private TextView textViewRule;//规则提示说明
    private TextView textViewSitype;//参保类型选择控件
    private DrugLoadingDialog loadingDialog;

    private CheckBox checkbox;//我已阅读并同意 《用户服务协议》及《用户隐私政策》

    /**
     * Chosen insurance type. It stays null until the list load or the picker supplies one, and
     * registration is blocked while it is null.
     */
    private SITypeEntity siTypeEntity = null;


    /**
     * Views must be bound in initView before initEvent attaches listeners and writes into them, so
     * the three calls run in this order.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        SiToolBar.getTitleAndBackToolBar(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_register_title));

        editTextName = (EditText) findViewById(R.id.editTextName) ;
        editTextIDCard = (EditText) findViewById(R.id.editTextIDCard);
        textViewSitype = (TextView) findViewById(R.id.textViewSitype) ;
        editTextPhoneNo = (EditText) findViewById(R.id.editTextPhoneNo);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonRegister = (Button) findViewById(R.id.buttonRegister);

        textViewRule = (TextView) findViewById(R.id.textViewRule);
        checkbox = (CheckBox) findViewById(R.id.checkbox) ;

        // Created once here; showLoading and hideLoading tolerate it being null.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void initEvent() {
        // Starts the asynchronous insurance type fetch first; it may finish the activity at once
        // if no city id is stored.
        loadSitype();

        //添加规则点击事件
        String serve = "我已阅读并同意";
        String agreement = "《用户服务协议》";
        String privaty = "《用户隐私政策》";
        String and = "及";
        // Spans are placed by character offsets into this concatenation. With pieces of lengths 7,
        // 8, 1 and 8, the first span covers 7 to 15 and the second 16 to 24, leaving the joining
        // character unlinked.
        String protocol = serve + agreement + and + privaty;
        SpannableStringBuilder spStr = new SpannableStringBuilder();

        spStr.append(protocol);
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Set after super, which applies the default link colour and underline, so the
                // link keeps its underline but takes this colour.
                ds.setColor(getResources().getColor(R.color.blue_orginal));
            }

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class) ;

                intent.putExtra("title","用户服务协议") ;
                // Both documents come from the same base URL the HTTP layer uses and differ only
                // in path.
                intent.putExtra("url", HttpHelper.loadBaseHttpUrl(RegisterActivity.this) + "/license/license.htm");
                startActivity(intent);
            }

        }, serve.length(), (serve+agreement).length(), 0);

        spStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_orginal));
            }

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class) ;

                intent.putExtra("title","用户隐私政策") ;
                intent.putExtra("url", HttpHelper.loadBaseHttpUrl(RegisterActivity.this) + "/license/linyi_privacy.html");
                startActivity(intent);
            }

        }, (serve+agreement+and).length(), (serve+agreement+and+privaty).length(), 0);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        textViewRule.setMovementMethod(LinkMovementMethod.getInstance());
        textViewRule.setText(spStr);

        //点击选择参保类型
        textViewSitype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setClass(RegisterActivity.this, InsuranceSiTypeListActivity.class);
                intent.putExtra("selectType", 1);
                // Request code 2 must match the check in onActivityResult, or the chosen type is
                // ignored.
                startActivityForResult(intent, 2);
            }
        });

        //点击注册按钮
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order and stop at the first failure with a toast: name, ID
            // card, insurance type, phone, password pair, password strength, then consent. Nothing
            // is sent until all pass.
            @Override
            public void onClick(View v) {
                //姓名及身份证件检验
                String username = editTextName.getText().toString().trim();
                if (StrUtil.isEmpty(username)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.activity_register_name_hint), Toast.LENGTH_LONG).show();
                    return;
                }

                // Upper-cased, so the same letter case is validated and sent.
                String idCardNo = editTextIDCard.getText().toString().toUpperCase().trim();
                if (StrUtil.isEmpty(idCardNo)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.insurance_addmod_idcard_hint0), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!IdcardUtils.validateCard(idCardNo)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.insurance_data_err_idcard), Toast.LENGTH_LONG).show();
                    return;
                }
                if(siTypeEntity == null) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.insurance_sitype_err), Toast.LENGTH_LONG).show();
                    return;
                }

               String phoneNo = editTextPhoneNo.getText().toString().trim();
                if( !checkPhone(phoneNo)) return;// 手机号码检验


                // Both entries are trimmed, so leading or trailing spaces are dropped before the
                // match and strength checks.
                String pwd = editTextPwd.getText().toString().trim();
                String rePwd = editTextPwdConfirm.getText().toString().trim();
				if (!StrUtil.isNotEmpty(pwd)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!StrUtil.isNotEmpty(rePwd)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!pwd.equals(rePwd)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PasswordUtil.isPasswordSafe(pwd)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.error_account_rule_pwd), Toast.LENGTH_LONG).show();
                    return;
                }

                if(!checkbox.isChecked()) {
                    Toast.makeText(RegisterActivity.this, "请先阅读并同意用户服务协议及隐私政策", Toast.LENGTH_LONG).show();
                    return;
                }

                final BaseUser user = new BaseUser();
                user.setUsername(username);
                user.setIdNumber(idCardNo);
                user.setPhone(phoneNo);

				// The flag is true for every code except 999999999; the code itself is sent in
				// either case.
				user.setSitype(!"999999999".equals(siTypeEntity.getCode()));
                user.setSiTypeCode(siTypeEntity.getCode());

				//密码加密发送数据到服务器
                String passworlEncrypted = PasswordUtil.encryptByRSA(pwd);
                user.setPassword(passworlEncrypted);

                String url = HttpHelper.loadBaseHttpUrl(RegisterActivity.this);
                AccountUnify accountUnify = new NRestAdapter<>(RegisterActivity.this, url, AccountUnify.class).create();
                // If no service can be built, the click does nothing and no loading dialog
                // appears.
                if (accountUnify == null) return;
                showLoading("正在注册");
                accountUnify.regist("009527", user, new NCallback<String>(RegisterActivity.this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String resultInfo) {
                       hideLoading();

                        // Only a body equal to OK, ignoring case, counts as success. Any other
                        // body shows the generic failure toast and leaves the form open for
                        // another try.
                        if ("OK".equalsIgnoreCase(resultInfo)) {
                            // 调用后台登录
                            LoginModel.Instance(RegisterActivity.this.getApplicationContext()).doLoginBackend(user.getIdNumber(), user.getPassword());
                            Toast.makeText(RegisterActivity.this, R.string.activity_register_success, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(RegisterActivity.this, RegisterActivity.this.getResources().getString(R.string.activity_register_fail), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                        hideLoading();
                        // The error message is shown as received, then logged.
                        Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        LogUtil.e(RegisterActivity.class, errorMessage);
                    }
                });
            }
        });

        // Focus goes to the name field so the delayed keyboard toggle below applies to it.
        editTextName.setFocusable(true);
        editTextName.setFocusableInTouchMode(true);
        editTextName.requestFocus();
        // Runs on a Timer thread 300 ms after setup and toggles the soft keyboard.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * 加载医保类型列表数据
     */
    private void loadSitype() {
        // Without a city id there is nothing to query, so the screen closes after the error toast.
        String cityId = CityUtils.getCityId(this);
        if (StrUtil.isEmpty(cityId)) {
            Toast.makeText(this, this.getResources().getString(R.string.insurance_sitype_load_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String url = HttpHelper.loadBaseHttpUrl(this);

        InsuranceSiTypeListActivity.SitypeOperation sitypeOperation = new NRestAdapter<>(this, url, InsuranceSiTypeListActivity.SitypeOperation.class).create();
        // If no service can be built, no type is preselected and the user must use the picker.
        if (sitypeOperation == null) return;

        sitypeOperation.getList(cityId, "0", new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
        }) {
            @Override
            public void onSuccess(int httpStatusCode, List<Header> headerList, List<SITypeEntity> resultInfo) {
                // A null or empty list leaves siTypeEntity unchanged. The failure branch only
                // logs, so in both cases the user must pick a type before registering.
                if (resultInfo != null && resultInfo.size() > 0) {
                    siTypeEntity = resultInfo.get(0);
                    textViewSitype.setText(siTypeEntity.getName());
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                LogUtil.e(RegisterActivity.class.getSimpleName(), errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择参保类型的回调
        if (requestCode == 2 && resultCode == RESULT_OK) {
            SITypeEntity sitype = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
            // Replaces the current type only when the picker returned one whose code differs from
            // the current code; picking the same code leaves the field and label untouched.
            if (sitype != null && !(siTypeEntity != null && sitype.getCode().equals(siTypeEntity.getCode()))) {
                siTypeEntity = sitype;
                textViewSitype.setText(siTypeEntity.getName());
            }
        }
    }


    /**
     * 手机号码验证
     */
    protected boolean checkPhone(String phoneNo) {
        // Both results are computed first. An empty number reports the missing-phone message,
        // otherwise a bad length reports the wrong-phone message. The method returns true only
        // when both checks hold.
        boolean hasPhone = StrUtil.isNotEmpty(phoneNo);
        boolean isMobileLength = StrUtil.isMobileNoLength(phoneNo);
        if (!hasPhone) Toast.makeText(this, getString(R.string.error_account_no_phone), Toast.LENGTH_LONG).show();
        else if (!isMobileLength) Toast.makeText(this, getString(R.string.error_account_error_phone), Toast.LENGTH_LONG).show();

        return hasPhone && isMobileLength;
    }

    /**
     * 显示loading进度条
     *
     * @param loadingTip 进度条描述信息
     */
    public void showLoading(String loadingTip) {
        // Skips the call while the dialog is already showing, so repeated clicks do not reopen it;
        // hideLoading mirrors this.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(loadingTip);
        }
    }

    /**
     * 隐藏loading进度条描述信息
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * Every exit goes through here: the toolbar back button, a missing city id and a successful
     * registration.
     */
    @Override
    public void finish() {
        //隐藏输入法
        hideInputMethod();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
