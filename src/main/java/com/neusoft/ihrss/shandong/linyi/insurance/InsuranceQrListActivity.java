/*
 * Shows the signed-in user's social security card holders in a pull-to-refresh list and starts the
 * electronic card or QR code flow for a chosen holder. The list is reloaded on every resume, and a
 * separate request fetches how many holders may be added. For a chosen holder, selectInsurance
 * hands off to an ECardRouter; its hooks either open local edit or auth screens or request a sign
 * string from the server. That string is appended to an SDK URL and opened with EsscSDK. Results
 * from the card flow trigger a bind or unbind request, which updates the holder cached by
 * InsuranceUtils and the stored login level.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.ecard.data.ECardSignDto;
import com.neusoft.ihrss.shandong.linyi.ecard.data.EsscResultData;
import com.neusoft.ihrss.shandong.linyi.ecard.data.ValidRequest;
import com.neusoft.ihrss.shandong.linyi.ecard.net.EcardNetOperate;
import com.neusoft.ihrss.shandong.linyi.ecard.util.ECardRouter;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.account.data.AuthExtra;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.insurance.adapter.InsuranceQrListAdapter;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonRelation;
import com.neusoft.ihrss.shandong.linyi.insurance.net.InsuranceNetOperate;
import com.neusoft.ihrss.shandong.linyi.insurance.utils.InsuranceUtils;
import com.neusoft.si.base.core.utils.JsonUtil;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * Activity that lists card holders, enforces the add limit and launches the card and QR flows for
 * a chosen holder.
 */
public class InsuranceQrListActivity extends SiActivity{

    /**
     * Values for the actionType argument of selectInsurance; any other value makes an
     * authenticated holder's router hook do nothing.
     */
    public static final int ACTION_TYPE_CARD = 0;
    public static final int ACTION_TYPE_QR = 1;

    private PullToRefreshListView insuranceListView;
    private RelativeLayout emptyView;
    private ImageView emptyLogo;
    private TextView emptyLabel;
    private TextView emptyNetLabel;
    private ListView realListView;

    /**
     * The adapter is built over the same insuranceList instance, so each callback edits that list
     * in place and then calls notifyDataSetChanged rather than replacing it.
     */
    private InsuranceQrListAdapter listAdapter;
    private List<PersonInfoEntity> insuranceList;

    private DrugLoadingDialog loadingDialog;
    /**
     * Upper bound on holders the user may add; 0 means no limit is enforced, and it stays 0 until
     * the limit request succeeds with a non-negative value.
     */
    private int limitedNum = 0;

    /**
     * Calls initView, initData and initEvent in that order. initEvent needs the views from
     * initView and the list created in initData. The first list load happens in onResume, which
     * runs after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_management);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        insuranceListView = (PullToRefreshListView) findViewById(R.id.insuranceListView);

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        emptyLogo = (ImageView) findViewById(R.id.emptyLogo);
        emptyLabel = (TextView) findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) findViewById(R.id.emptyNetLabel);

        // The pull-to-refresh wrapper owns the real ListView; the refresh mode allows pulling only
        // from the top.
        realListView = insuranceListView.getRefreshableView();
        insuranceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        insuranceListView.setScrollingWhileRefreshingEnabled(true);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        // Starts hidden; it is attached as the list's empty view only after a successful load
        // returns no rows.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Title bar with a back button and a right-hand action that opens the add screen through
        // jumpToAdd.
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        jumpToAdd();
                    }
                }, getResources().getString(R.string.insurance_new), getResources().getString(R.string.activity_scanpay_ecard));

        // Created here, before initEvent passes it to the adapter.
        insuranceList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        listAdapter = new InsuranceQrListAdapter(this, insuranceList);
        insuranceListView.setAdapter(listAdapter);

        // A pull gesture reloads the full list; each callback path of getInsuranceList calls
        // onRefreshComplete to end the spinner.
        insuranceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getInsuranceList();
            }
        });

        // Runs once per creation, unlike the list, which reloads on every resume.
        getInsuranceLimited();
    }

    /**
     * Reloads on each return to the screen, so holders added or edited in other activities show up
     * without a manual pull.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getInsuranceList();
    }

    /**
     * Fetches the maximum holder count into limitedNum. A null or negative response and any
     * failure all set it to 0, which jumpToAdd treats as no limit.
     */
    private void getInsuranceLimited() {
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).create();
        // If the REST adapter cannot be built, the request is skipped and any pull spinner is
        // stopped.
        if (insuranceNetOperate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        insuranceNetOperate.getInsuranceMaxNum(new NCallback<Integer>(this, new TypeReference<Integer>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Integer response) {
                // For example, a response of 3 makes the fourth add attempt show the limit
                // message, while -1 or null disables the check.
                if (response == null || response < 0){
                    limitedNum = 0;
                } else {
                    limitedNum = response;
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errorCode, String message, Throwable error) {
                limitedNum = 0;
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the holder list with the persistent cookie store attached, so the session cookies go
     * with the request.
     */
    private void getInsuranceList(){
        PersistentCookieStore sCookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(sCookieStore).create();
        // No service means no request, so the pull spinner is stopped here instead of in a
        // callback.
        if (insuranceNetOperate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        insuranceNetOperate.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> response) {
                // A null body keeps the rows already shown; a non-null one, even empty, replaces
                // them all.
                if (response != null) {
                    insuranceList.clear();
                    insuranceList.addAll(response);
                }
                listAdapter.notifyDataSetChanged();

                insuranceListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // An empty result hides the network-error label and shows the no-card picture and
                // text, then registers emptyView so the list swaps to it.
                if (insuranceList.size() == 0) {
                    emptyNetLabel.setVisibility(View.GONE);
                    emptyLogo.setVisibility(View.VISIBLE);
                    emptyLabel.setVisibility(View.VISIBLE);

                    emptyLogo.setImageResource(R.drawable.pic_jtcy);
                    emptyLabel.setText("未查询到电子社保卡");
                    insuranceListView.setEmptyView(emptyView);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errorCode, String message, Throwable error) {

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // Only error codes -9 through 9 show the server message to the user. Every other
                // failure is only logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsuranceQrListActivity.this, message,
                                Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsuranceQrListActivity.class, message);

                insuranceListView.onRefreshComplete();
            }
        });
    }

    /**
     * Opens the add form unless a limit is set and already reached. For example, with limitedNum 2
     * and two holders listed, it shows the limit message and returns.
     */
    private void jumpToAdd() {
        if (limitedNum > 0 && insuranceList.size() >= limitedNum){
            Toast.makeText(InsuranceQrListActivity.this, getString(R.string.insurance_add_limited),
                    Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent();
        // The OperaterType extra tells InsuranceBaseInfoActivity to open as a new entry, not an
        // update.
        intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
        intent.setClass(this, InsuranceBaseInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Gives other code read access to the add limit, which is 0 until the limit request succeeds.
     */
    public int getLimitedNum(){
        return limitedNum;
    }

    /**
     * Builds an ECardRouter for the holder and starts it; the router then calls one of the two
     * hooks overridden here.
     */
    public void selectInsurance(final PersonInfoEntity personInfo, final int actionType) {
        ECardRouter router = new ECardRouter(this, personInfo) {
            @Override
            protected void onBuFlow() {
                // An authenticated holder gets the card or QR sign request chosen by actionType.
                // An unauthenticated holder always gets the card sign request, even when QR was
                // asked for.
                if (personInfo.isAuth()){
                    if (actionType == ACTION_TYPE_CARD){
                        getSignForECard(personInfo);
                    } else if (actionType == ACTION_TYPE_QR){
                        getSignForQr(personInfo);
                    }
                } else {
                    getSignForECard(personInfo);
                }
            }

            // Opens local screens instead of the SDK: the edit form in update mode for an
            // authenticated holder, or the editable auth info screen otherwise.
            @Override
            protected void onLocalFlow() {
                if (personInfo.isAuth()) {
                    Intent intent = new Intent();
                    intent.setClass(InsuranceQrListActivity.this, InsuranceBaseInfoActivity.class);
                    intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.update);
                    intent.putExtra("PersonInfoEntity", personInfo);
                    InsuranceQrListActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(InsuranceQrListActivity.this, InsuranceAuthInfoActivity.class);
                    intent.putExtra("ReadOnly", false);
                    intent.putExtra("personInfoEntity", personInfo);
                    InsuranceQrListActivity.this.startActivity(intent);
                }
            }
        };
        router.startRouter();
    }

    /**
     * Requests a sign string for the holder's QR code and opens it in the SDK. The holder's mgwId
     * goes in as the sign number, so this path is reached only for authenticated holders.
     */
    private void getSignForQr(PersonInfoEntity personInfo) {
        PersistentCookieStore sCookieStore = new PersistentCookieStore(this);
        EcardNetOperate ecardNetOperate = new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(sCookieStore).create();
        if (ecardNetOperate == null) {
            return;
        }

        // The city id must be numeric text, because parseInt throws on anything else before any
        // request is sent. The parsed value is also written back onto the holder.
        final String cityId = CityUtils.getCityId(this);
        personInfo.setCityId(Integer.parseInt(cityId));
        ECardSignDto signDto = new ECardSignDto();
        signDto.setCityId(cityId);
        signDto.setIdNo(personInfo.getIdCardNo());
        signDto.setName(personInfo.getName());
        signDto.setSignNo(personInfo.getMgwId());

        if (loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        // The first two arguments are fixed codes for this QR request; getSignForECard sends a
        // different third code and picks the first one by auth state.
        ecardNetOperate.getSign("2", "1", signDto,
                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String response) {
                        if (loadingDialog != null && loadingDialog.isShow()){
                            loadingDialog.hideLoading();
                        }

                        if (StrUtil.isNotEmpty(response)) {
                            // The server response is used as the query string of the SDK's QR page
                            // URL. An empty response opens nothing, and the dialog is still
                            // hidden.
                            String url = Biap.getInstance().getQrCode() + "?" + response;

                            // The QR flow ignores the SDK result, so nothing on this screen
                            // changes when it ends.
                            EsscSDK.getInstance().startSdk(InsuranceQrListActivity.this, url, new ESSCCallBack() {
                                @Override
                                public void onESSCResult(String result) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int errorCode, String message, Throwable error) {
                        // Same message filter as the list request: only error codes -9 to 9 are
                        // shown, and every failure is logged.
                        if (errorCode > -10 && errorCode < 10) {
                            if (StrUtil.isNotEmpty(message)) {
                                Toast.makeText(InsuranceQrListActivity.this, message, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        LogUtil.e(InsuranceQrListActivity.class, message);

                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    /**
     * Requests a sign string for the main card page and opens it in the SDK; the SDK result then
     * drives a bind or unbind call.
     */
    private void getSignForECard(final PersonInfoEntity personInfo) {
        PersistentCookieStore sCookieStore = new PersistentCookieStore(this);
        EcardNetOperate ecardNetOperate = new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(sCookieStore).create();
        if (ecardNetOperate == null) {
            return;
        }

        final String cityId = CityUtils.getCityId(this);
        personInfo.setCityId(Integer.parseInt(cityId));
        ECardSignDto signDto = new ECardSignDto();
        signDto.setCityId(cityId);
        signDto.setIdNo(personInfo.getIdCardNo());
        signDto.setName(personInfo.getName());
        // An authenticated holder sends its mgwId as the sign number with action code "2"; an
        // unauthenticated one sends no sign number and code "1".
        String signActionType;
        if (personInfo.isAuth()){
            signDto.setSignNo(personInfo.getMgwId());
            signActionType = "2";
        } else {
            signActionType = "1";
        }

        if (loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        ecardNetOperate.getSign(signActionType, "0", signDto,
                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String response) {
                        if (loadingDialog != null && loadingDialog.isShow()){
                            loadingDialog.hideLoading();
                        }

                        if (StrUtil.isNotEmpty(response)) {
                            // Unlike the QR path, this uses the SDK's main page URL and handles
                            // the result in the callback below.
                            String url = Biap.getInstance().getMainUrl() + "?" + response;

                            EsscSDK.getInstance().startSdk(InsuranceQrListActivity.this, url, new ESSCCallBack() {
                                @Override
                                public void onESSCResult(String result) {
                                    try {
                                        // The SDK result is JSON decoded into EsscResultData. Any
                                        // decode error, or a null action type, throws and is only
                                        // logged, leaving the holder untouched.
                                        EsscResultData esscResultData = JsonUtil.decode(result, EsscResultData.class);

                                        // The returned sign number is copied onto the in-memory
                                        // holder before the branch, so it is kept even when no
                                        // follow-up request is made.
                                        personInfo.setMgwId(esscResultData.getSignNo());
                                        // Action types "001", "005" and "006" lead to a bind
                                        // request, and "003" leads to an unbind; any other type
                                        // only updates mgwId.
                                        if (esscResultData.getActionType().equals("001")
                                                || esscResultData.getActionType().equals("005")
                                                || esscResultData.getActionType().equals("006")) {
                                            checkBindCardBu(personInfo, esscResultData.getSignNo());
                                        } else if (esscResultData.getActionType().equals("003")) {
                                            unbindCardBu(personInfo);
                                        }
                                    } catch (Exception ex) {
                                        LogUtil.e(InsuranceQrListActivity.class, ex.getMessage());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int errorCode, String message, Throwable error) {
                        if (errorCode > -10 && errorCode < 10) {
                            if (StrUtil.isNotEmpty(message)) {
                                Toast.makeText(InsuranceQrListActivity.this, message, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        LogUtil.e(InsuranceQrListActivity.class, message);

                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    /**
     * Sends the whole holder entity, with the SDK sign number attached as a ValidRequest, to the
     * bind endpoint. On success it refreshes locally cached holder and login data.
     */
    private void checkBindCardBu(final PersonInfoEntity personInfo, String signNo){
        PersistentCookieStore sCookieStore = new PersistentCookieStore(this);
        EcardNetOperate ecardNetOperate = new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(sCookieStore).create();
        if (ecardNetOperate == null) {
            return;
        }

        // The ValidRequest is stored on the holder itself, so it travels inside the entity sent by
        // bindCardBu.
        ValidRequest request = new ValidRequest();
        request.setSignNo(signNo);
        personInfo.setValidRequest(request);

        if (loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        ecardNetOperate.bindCardBu(personInfo, new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity response) {
                if (loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }

                // A null response leaves all caches unchanged and shows no message.
                if (response != null){
                    // The cached selected holder is replaced only when it has the same id as the
                    // bound one, so a different selection stays.
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceQrListActivity.this)){
                        PersonInfoEntity selected = InsuranceUtils.getInsurance(InsuranceQrListActivity.this);
                        if (response.getId().equals(selected.getId())){
                            InsuranceUtils.saveInsurance(InsuranceQrListActivity.this, response);
                        }
                    }

                    // The relation is compared as the decimal text of the self constant's ordinal.
                    // For example, if self is the first constant, a relation of "0" matches.
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(response.getRelation())){
                        // Binding the user's own card raises the stored user level to "l2" and
                        // saves the fixed auth extra. It also marks the cached self entry as
                        // authenticated and as having a social security type.
                        LoginModel.Instance(InsuranceQrListActivity.this).saveUserLevel("l2");
                        LoginModel.Instance(InsuranceQrListActivity.this).saveAuthExtra(new AuthExtra("371300001", "临沂社保"));

                        PersonInfoEntity self = InsuranceUtils.getSelf(InsuranceQrListActivity.this);
                        if (self != null){
                            self.setAuth(true);
                            self.setSitype(true);
                        }
                        InsuranceUtils.saveSelf(InsuranceQrListActivity.this, self);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errorCode, String message, Throwable error) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsuranceQrListActivity.this, message, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                LogUtil.e(InsuranceQrListActivity.class, message);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Asks the server to unbind the holder by id. Only a body of exactly "OK" counts as success;
     * any other success body changes nothing.
     */
    private void unbindCardBu(final PersonInfoEntity personInfo) {
        PersistentCookieStore sCookieStore = new PersistentCookieStore(this);
        EcardNetOperate ecardNetOperate = new NRestAdapter<>(
                this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(sCookieStore).create();
        if (ecardNetOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        ecardNetOperate.unbindCardBu(personInfo.getId(), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                if (loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }

                if ("OK".equals(response)) {
                    // On success the SDK is closed and the in-memory holder is marked
                    // unauthenticated before the caches are updated from it.
                    EsscSDK.getInstance().closeSDK();
                    personInfo.setAuth(false);

                    // As after binding, the cached selected holder is overwritten only when its id
                    // matches.
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceQrListActivity.this)){
                        PersonInfoEntity selected = InsuranceUtils.getInsurance(InsuranceQrListActivity.this);
                        if (personInfo.getId().equals(selected.getId())){
                            InsuranceUtils.saveInsurance(InsuranceQrListActivity.this, personInfo);
                        }
                    }

                    // Unbinding the user's own card lowers the stored level to "l1" and clears the
                    // cached self entry's auth flag. It saves the same auth extra as the bind
                    // path.
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())){
                        LoginModel.Instance(InsuranceQrListActivity.this).saveUserLevel("l1");
                        LoginModel.Instance(InsuranceQrListActivity.this).saveAuthExtra(new AuthExtra("371300001", "临沂社保"));

                        PersonInfoEntity self = InsuranceUtils.getSelf(InsuranceQrListActivity.this);
                        if (self != null){
                            self.setAuth(false);
                        }
                        InsuranceUtils.saveSelf(InsuranceQrListActivity.this, self);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errorCode, String message, Throwable error) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsuranceQrListActivity.this, message, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                LogUtil.e(InsuranceQrListActivity.class, message);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
}
