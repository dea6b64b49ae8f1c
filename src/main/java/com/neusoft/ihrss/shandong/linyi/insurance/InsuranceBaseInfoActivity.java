/*
 * Form for adding a family member or editing an existing one, sent to the server through
 * InsuranceNetOperate. initData picks the mode. When the intent's OperaterType extra is
 * OperaterType.update, it loads the PersonInfoEntity extra and pre-fills the form; otherwise
 * personInfo stays null and the screen works as an add form. The save button checks the name and
 * ID number, then calls add with a new entity or update with a ModifyPersonInfoDto carrying the
 * existing id. On success, either path sets RESULT_OK and finishes. On failure, the form stays
 * open, and only small error codes show a toast.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.IdcardUtils;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivity.OperaterType;
import com.neusoft.ihrss.shandong.linyi.insurance.data.ModifyPersonInfoDto;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 添加家庭成员：姓名、身份证号、与本人关系，添加成功返回RESULT_OK；
 * "OperaterType"为update时显示并修改所给的"PersonInfoEntity"
 */
public class InsuranceBaseInfoActivity extends SiActivity {

    private EditText editTextName;
    private EditText editTextIdCard;
    private Spinner spinnerRelation;
    private Button buttonSave;
    /**
     * Null means add mode. This field is set only when the intent asks for update and also
     * supplies a PersonInfoEntity.
     */
    private PersonInfoEntity personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_base_info);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextIdCard = (EditText) findViewById(R.id.editTextIdCard);
        spinnerRelation = (Spinner) findViewById(R.id.spinnerRelation);
        buttonSave = (Button) findViewById(R.id.buttonSave);
    }

    @Override
    protected void initData() {
        // An enum constant deserializes to the same instance, so == matches here. A missing or
        // different OperaterType keeps add mode, and so does update mode whose PersonInfoEntity
        // extra is missing.
        if (getIntent().getSerializableExtra("OperaterType") == OperaterType.update) {
            personInfo = (PersonInfoEntity) getIntent().getSerializableExtra("PersonInfoEntity");
        }
        // In update mode, the member's name is the format argument of insurance_mod_title, so the
        // title names the person being edited.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, personInfo == null ? getString(R.string.insurance_add_title) : getString(R.string.insurance_mod_title, personInfo.getName()));
        // Spinner positions follow the order of R.array.insurance_relation; the stored relation is
        // an index into this array, not its text.
        spinnerRelation.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.insurance_relation)));
        if (personInfo != null) {
            editTextName.setText(personInfo.getName());
            editTextIdCard.setText(personInfo.getIdCardNo());
            // relation must hold a decimal index into insurance_relation; for example, "2" selects
            // the third entry. Integer.parseInt throws NumberFormatException on anything else.
            spinnerRelation.setSelection(Integer.parseInt(personInfo.getRelation()));
        }
    }

    @Override
    protected void initEvent() {
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before validation, so it closes whatever the
                // outcome.
                hideInputMethod();
                String name = editTextName.getText().toString().trim();
                // The ID number is upper-cased before it is checked and sent, so a trailing x
                // becomes X.
                String idCardNo = editTextIdCard.getText().toString().trim().toUpperCase();
                // The checks run in order and stop at the first failure: empty name, empty ID
                // number, then IdcardUtils.validateCard. A request is sent only after all three
                // pass.
                if (StrUtil.isEmpty(name)) {
                    showToast(getString(R.string.activity_register_name_hint));
                } else if (StrUtil.isEmpty(idCardNo)) {
                    showToast(getString(R.string.insurance_addmod_idcard_hint0));
                } else if (!IdcardUtils.validateCard(idCardNo)) {
                    showToast(getString(R.string.insurance_data_err_idcard));
                } else if (personInfo == null) {
                    PersonInfoEntity newPerson = new PersonInfoEntity();
                    newPerson.setName(name);
                    newPerson.setIdCardNo(idCardNo);
                    // 关系为其在 R.array.insurance_relation 中的序号
                    newPerson.setRelation(String.valueOf(spinnerRelation.getSelectedItemPosition()));
                    add(newPerson);
                } else {
                    ModifyPersonInfoDto dto = new ModifyPersonInfoDto();
                    dto.setId(personInfo.getId());
                    dto.setName(name);
                    dto.setIdCardNo(idCardNo);
                    dto.setRelation(String.valueOf(spinnerRelation.getSelectedItemPosition()));
                    update(dto);
                }
            }
        });
    }

    /**
     * Builds a new client for each request, with a PersistentCookieStore for this context set as
     * its cookie store. create() may return null, and add and update both check for that.
     */
    private InsuranceNetOperate createOperate() {
        return new NRestAdapter<InsuranceNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
    }

    /**
     * Only codes -9 through 9 with a non-empty message are toasted. For example, errorCode 1 with
     * text shows it, while errorCode -10 shows nothing. The screen stays open in both cases.
     */
    private void onError(int errorCode, String errorMessage) {
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
            showToast(errorMessage);
        }
    }

    /**
     * This parameter is the newly built entity and hides the personInfo field, which is null in
     * add mode.
     */
    private void add(PersonInfoEntity personInfo) {
        InsuranceNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        operate.addToList(personInfo, new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity result) {
                // The returned entity is ignored; the caller gets only RESULT_OK, with no data.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                onError(errorCode, errorMessage);
            }
        });
    }

    private void update(ModifyPersonInfoDto dto) {
        InsuranceNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        operate.updateInsurance(dto, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // Success requires the body to be exactly OK. Any other body leaves the form open
                // with no message.
                if ("OK".equals(result)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                onError(errorCode, errorMessage);
            }
        });
    }
}
