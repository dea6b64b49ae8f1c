/*
 * Abstract base for one way of authenticating a person. The host screen passes itself and the
 * person's data through two setters, and subclasses read them as protected fields.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.fragment;

import android.support.v4.app.Fragment;

import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceAuthInfoActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

/**
 * 三期认证方式：由认证页按名称加载，参数 "personInfoEntity"、"isReadOnly"
 */
public abstract class InsuranceAuthFragment extends Fragment {

    /** 认证页，认证结果经它提交 */
    protected InsuranceAuthInfoActivity focus;
    /**
     * Null until setPersonInfo is called, so a subclass should not rely on it before the host
     * hands the data over.
     */
    protected PersonInfoEntity personInfo;

    public void setFocus(InsuranceAuthInfoActivity focus) {
        this.focus = focus;
    }

    /** 认证前交给本认证方式的人员信息 */
    public void setPersonInfo(PersonInfoEntity personInfo) {
        this.personInfo = personInfo;
    }

    /** 本认证方式的录入是否完整 */
    public boolean assertNull() {
        // The default reports the input as complete. Subclasses that collect input override this
        // to return false while fields are still empty.
        return true;
    }
}
