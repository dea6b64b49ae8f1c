/*
 * Runs the face-recognition step inside `InsuranceAuthInfoActivity`, using the inherited
 * `personInfo` and `focus`. Arguments decide the layout: read-only hides the password area and the
 * button, and a self-paying person hides only the password area. A click validates the password
 * only when its area is visible, then requests a face token. Self-paying people finish with
 * `authByFaceOwn(token)`. Everyone else triggers a card lookup that ends in `authByFace2` with the
 * first card, or in `authByFace` without one. The loading dialog is shown before each request and
 * hidden in every callback.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceAuthInfoActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.InsurancePwdResetActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareRequest;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PhotoCompareResponse;
import com.neusoft.ihrss.shandong.linyi.insurance.data.SiCardInfo;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 人脸识别认证：自费人员只凭人脸令牌认证；参保人员同时设置6位支付密码，有社保卡的绑定其卡
 */
public class InsuranceAuth320400001FragmentFace extends InsuranceAuthFragment {

    private View mView;
    private LinearLayout layoutPwd;
    private EditText editTextPwd;
    private EditText editTextPwdConfirm;
    private Button buttonFace;
    private DrugLoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, then initialised in order: `initData` and `initEvent` need
        // the views found by `initView`.
        mView = inflater.inflate(R.layout.fragment_insurance_auth_face, container, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    private void initView() {
        layoutPwd = (LinearLayout) mView.findViewById(R.id.layoutPwd);
        editTextPwd = (EditText) mView.findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) mView.findViewById(R.id.editTextPwdConfirm);
        buttonFace = (Button) mView.findViewById(R.id.buttonFace);
        // A new dialog is created each time the view is built.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(getActivity());
    }

    private void initData() {
        // The arguments must contain "personInfoEntity"; "isReadOnly" reads as false when absent.
        personInfo = (PersonInfoEntity) getArguments().getSerializable("personInfoEntity");
        if (getArguments().getBoolean("isReadOnly")) {
            layoutPwd.setVisibility(View.GONE);
            buttonFace.setVisibility(View.GONE);
        } else if (isOwn()) {
            layoutPwd.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        buttonFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuits: a hidden password area skips `checkPwd`. In the visible case a
                // failed check shows its toast and stops before any request.
                if (layoutPwd.getVisibility() != View.VISIBLE || InsurancePwdResetActivity.checkPwd(getActivity(),
                        editTextPwd.getText().toString().trim(), editTextPwdConfirm.getText().toString().trim())) {
                    getFaceToken();
                }
            }
        });
    }

    /** 认证由本页的人脸认证按钮提交，不用认证页的保存按钮 */
    @Override
    public void setFocus(InsuranceAuthInfoActivity focus) {
        super.setFocus(focus);
        // Super runs first so `focus` is stored before the save button is hidden.
        focus.hideSaveButton();
    }

    /** 自费 */
    private boolean isOwn() {
        return "999999999".equals(personInfo.getSiTypeCode());
    }

    /**
     * A fresh adapter with a cookie store is built for each request. A null result makes the
     * caller return before the dialog shows.
     */
    private InsuranceNetOperate createOperate() {
        return new NRestAdapter<InsuranceNetOperate>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                InsuranceNetOperate.class).setCookie(new PersistentCookieStore(getActivity())).create();
    }

    /** 人脸比对令牌 */
    private void getFaceToken() {
        InsuranceNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        // Guards against showing the dialog twice; the card lookup repeats this because the token
        // callback has already hidden it.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        PhotoCompareRequest request = new PhotoCompareRequest();
        // Fixed codes sent with every request; only the ID number and name vary, taken from the
        // person.
        request.setApiType("live");
        request.setIdType("1");
        request.setIdNumber(personInfo.getIdCardNo());
        request.setName(personInfo.getName());
        request.setBusinessType("GGFW_RLSB_002");
        request.setClientType("GGFW_JRXT_002");
        operate.getFaceToken(request, new NCallback<PhotoCompareResponse>(getActivity(), PhotoCompareResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null body shows a toast and stops, with no retry.
                if (response == null) {
                    Toast.makeText(getActivity(), getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                } else if (isOwn()) {
                    focus.authByFaceOwn(personInfo, response.getToken());
                } else {
                    getSiCardList(response.getToken());
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                onError(errorCode, errorMessage);
            }
        });
    }

    /** 有社保卡的同时绑定第一张卡 */
    private void getSiCardList(final String token) {
        InsuranceNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Read when the lookup starts and captured for the callback. The click handler validated
        // it, because the password area is visible for anyone reaching this path.
        final String pwd = editTextPwd.getText().toString().trim();
        operate.getSiCardList(personInfo.getIdCardNo(), personInfo.getName(), new NCallback<List<SiCardInfo>>(getActivity(),
                new TypeReference<List<SiCardInfo>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SiCardInfo> cards) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only the first card is used; a null or empty list authenticates without a card.
                if (cards != null && !cards.isEmpty()) {
                    focus.authByFace2(personInfo, token, pwd, cards.get(0));
                } else {
                    focus.authByFace(personInfo, token, pwd);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * The shared failure path for both requests. It hides the dialog and toasts the message only
     * for codes -9 to 9 with text, so code 500 is only logged. Every failure is logged.
     */
    private void onError(int errorCode, String errorMessage) {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(InsuranceAuth320400001FragmentFace.class, errorMessage);
    }
}
