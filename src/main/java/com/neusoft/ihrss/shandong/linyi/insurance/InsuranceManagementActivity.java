/*
 * Shows the logged-in user's insured family members as a pull-to-refresh list. From it the user
 * can pick one to return to the caller, add a new one up to a server-supplied cap, or start e-card
 * signing or unsigning for an entry. onCreate runs initView, initData and initEvent in that order,
 * and onResume reloads the list each time the screen returns. insuranceList and limitedNum are
 * shared by the network callbacks, the adapter and jumpToAdd. The e-card path runs gotoEcard, then
 * the router, then getSignForECard, then the SDK, then checkBindCardBu or unbindCardBu; the last
 * two update cached records and redraw the adapter.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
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
import com.neusoft.ihrss.shandong.linyi.base.utils.BusProvider;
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
import com.neusoft.ihrss.shandong.linyi.insurance.adapter.InsuranceListAdapter;
import com.neusoft.ihrss.shandong.linyi.insurance.data.AgentEvent;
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

public class InsuranceManagementActivity extends SiActivity {

    /** bundle key **/
    public static final String REQUEST_CODE = "REQUEST_CODE";

    /** intent ActivityResultCode **/
    public static final int ACTIVITY_RESULT_ADD = 0;
    /**
     * ACTIVITY_RESULT_ADD is the request code for the add screen and also the result code set on
     * back. onActivityResult accepts either constant as a request code for a reload.
     */
    public static final int ACTIVITY_RESULT_MOD = 1;

    /** intent OperaterType **/
    public enum OperaterType {
        add,
        delete,
        update,
    }

    private ActionBar actionBar;
    private Button imageViewActionAdd;

    private PullToRefreshListView insuranceListView;
    private ListView realListView;

    private RelativeLayout emptyView;
    private ImageView emptyLogo;
    private TextView emptyLabel;
    private TextView emptyNetLabel;

    private InsuranceListAdapter insuranceListAdapter;
    private List<PersonInfoEntity> insuranceList;

    /**
     * Both flags go into the adapter's constructor in initEvent, so initData must have read them
     * from the intent first. canSelectUnauthorized is read only in select mode and otherwise stays
     * false.
     */
    private boolean isSelectMode = true;
    private boolean canSelectUnauthorized = false;

    private BroadcastReceiver broadcastReceiver;
    private DrugLoadingDialog loadingDialog ;

    /**
     * Maximum number of entries, where 0 means no cap in jumpToAdd. getInsuranceLimited clamps
     * null or negative replies to 0, and getLimitedNum exposes the value.
     */
    private int limitedNum = 0;

    /**
     * True until the first onResume after creation, which takes the other branch there.
     */
    private boolean isFirst = true;
    
    public int getLimitedNum() {
        return limitedNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insurance_management);

        // The order matters: initData and initEvent use the views found here, and the adapter in
        // initEvent needs the list and flags that initData sets.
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

        realListView = insuranceListView.getRefreshableView();

        // Refresh is pulled only from the top, and the list can still scroll while a refresh runs.
        insuranceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        insuranceListView.setScrollingWhileRefreshingEnabled(true);

        // One dialog is shared by every request here. Each request shows it only if it is not
        // already showing, so overlapping calls do not stack dialogs.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        // Stays hidden until a successful but empty load attaches it as the list's empty view.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // 未登陆不允许查看、修改和添加保险信息
        if(!LoginModel.hasLogin()) {
            onBackPressed();
        }

        //获取intent数据
        getIntentData();
        
        // The right-hand button goes through jumpToAdd, which enforces the entry cap before
        // opening the add screen.
        actionBar = SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	jumpToAdd();
                    }
                }, getResources().getString(R.string.insurance_new), getResources().getString(R.string.insurance_title));
        imageViewActionAdd = (Button) actionBar.getCustomView().findViewById(R.id.buttonRight);

        // Created once. Later loads clear and refill this same instance so it stays the list the
        // adapter was built with.
        insuranceList = new ArrayList<PersonInfoEntity>();

        // Closes the screen when the logout action arrives. It is registered in initEvent and
        // unregistered in onDestroy.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("MAINACTIVITY_LOGOUT_ACTION".equals(intent.getAction())) {
                    onBackPressed();
                }
            }
        };
    }

    @Override
    protected void initEvent() {
        insuranceListAdapter = new InsuranceListAdapter(this, insuranceList, isSelectMode, canSelectUnauthorized);
        insuranceListView.setAdapter(insuranceListAdapter);

        insuranceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads the list; both callbacks call onRefreshComplete to stop the
                // spinner.
                getInsuranceList(false);
            }
        });

        // 注册广播,用于接受登出指令
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MAINACTIVITY_LOGOUT_ACTION");
        registerReceiver(broadcastReceiver, intentFilter);

        // The cap is fetched once per creation. Until the reply arrives limitedNum is 0, so adding
        // is not blocked.
        getInsuranceLimited();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate takes this branch; later resumes, such as returning from
        // a child screen, take the else branch.
        if(isFirst){
            isFirst = false;
            getInsuranceList(true);
        }else{
            getInsuranceList(false);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back always sets result 0, which equals Activity.RESULT_CANCELED, so the caller sees a
        // cancellation.
        setResult(ACTIVITY_RESULT_ADD);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initEvent.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 获取intent数据
     **/
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(ACTIVITY_RESULT_ADD);
            finish();
        }

        // Select mode defaults to true when the extra is absent.
        isSelectMode = intent.getBooleanExtra("isSelectMode", true);
        if(isSelectMode) {
            canSelectUnauthorized = intent.getBooleanExtra("canSelectUnauthorized", false);
        }
    }

    /**
     * 获取最大可下添加保险数量
     */
    private void getInsuranceLimited() {
        // Unlike the list request, this adapter gets no cookie store. If create returns null, the
        // refresh spinner is stopped and nothing is sent.
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).create();
        if (operate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }

        if (loadingDialog !=null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getInsuranceMaxNum(new NCallback<Integer>(this, new TypeReference<Integer>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Integer result) {
                // Example: a reply of null or -3 gives 0, which means no cap; a reply of 5 caps
                // the list at five entries.
                if(result == null || result < 0) {
                    limitedNum = 0;
                } else {
                    limitedNum = result;
                }

                // Rows are redrawn once the cap is known.
                insuranceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                limitedNum = 0;
                insuranceListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取保险列表信息
     */
    private void getInsuranceList(final boolean show) {
        // The persisted cookies are attached so the list request carries the logged-in session.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(persistentCookieStore).create();
        if (operate == null) {
            insuranceListView.onRefreshComplete();
            return;
        }

        if (loadingDialog !=null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        operate.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>> () {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> result) {
                // The contents are replaced in place rather than by reassigning the field, so the
                // adapter's list reflects the new data.
                insuranceList.clear();
                insuranceList.addAll(result);
                insuranceListAdapter.notifyDataSetChanged();
                insuranceListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                //没有数据
                if (insuranceList.size() == 0) {
                    // Only the empty branch touches the empty view: the network label is hidden,
                    // and the logo and the prompt to use the add button are shown.
                    emptyNetLabel.setVisibility(View.GONE);
                    emptyLogo.setVisibility(View.VISIBLE);
                    emptyLabel.setVisibility(View.VISIBLE);
                    emptyLogo.setImageResource(R.drawable.pic_jtcy);

                    emptyLabel.setText("暂无家庭成员信息，请点击右上角\n“添加”按钮进行相应操作！");

                    insuranceListView.setEmptyView(emptyView);
                }
                
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only error codes from -9 to 9 with a non-empty message produce a toast. For
                // example, code 3 with a message shows a toast, while code 500 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(InsuranceManagementActivity.this,errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceManagementActivity.class,errorMessage);
                insuranceListView.onRefreshComplete();

            }
        });

    }

    /**
     * 跳转至添加页面
     */
    private void jumpToAdd() {
    	
    	// Example: with limitedNum 5 and five entries, a toast is shown and nothing opens; with
    	// limitedNum 0 this check never blocks.
    	if (limitedNum > 0 && insuranceList.size() >= limitedNum) {
    		Toast.makeText(this, getString(R.string.insurance_add_limited), Toast.LENGTH_LONG).show();
    		return;
    	}
    	
        Intent intent = new Intent();
        intent.putExtra("OperaterType", OperaterType.add);
        intent.setClass(this, InsuranceBaseInfoActivity.class);
        // Using ACTIVITY_RESULT_ADD as the request code lets onActivityResult recognise the reply.
        startActivityForResult(intent, ACTIVITY_RESULT_ADD);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the add or modify screens triggers a reload here. onResume also runs
        // on return and reloads as well.
        if ((requestCode == ACTIVITY_RESULT_ADD || requestCode == ACTIVITY_RESULT_MOD) && resultCode == RESULT_OK) {
            getInsuranceList(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 就诊人信息选择
     */
    public void selectInsurance(PersonInfoEntity personInfoEntity)
    {
        // The chosen entity is wrapped under the "PersonInfoEntity" key for the caller.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PersonInfoEntity", personInfoEntity);
        data.putExtras(bundle);

        // Below Lollipop the result goes out on the event bus as an AgentEvent with the caller's
        // request code. From Lollipop on it is set as the activity result. Either way the screen
        // then finishes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int requestCode = getIntent().getIntExtra(REQUEST_CODE, 1);
            BusProvider.getInstance().post(new AgentEvent(requestCode, RESULT_OK, data));
        } else {
            setResult(RESULT_OK, data);
        }
        finish();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 未登陆不允许查看、修改和添加保险信息
        if(!LoginModel.hasLogin()) {
            onBackPressed();
        }

        if (intent != null){
            // This reads the lowercase key "personInfoEntity", not the "PersonInfoEntity" key that
            // selectInsurance writes. A non-null entity is selected and returned at once.
            PersonInfoEntity personInfoEntity = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
            if (personInfoEntity!=null){
                selectInsurance(personInfoEntity);
            }
        }
    }

    /**
     * Builds an ECardRouter whose two hooks decide what happens, then starts it. onBuFlow goes to
     * the server signing path, and onLocalFlow opens a local screen chosen by the entry's auth
     * state.
     */
    public void gotoEcard(final PersonInfoEntity personInfo) {

        ECardRouter eCardRouter = new ECardRouter(this, personInfo) {
            @Override
            protected void onBuFlow() {
                getSignForECard(personInfo);
            }

            @Override
            protected void onLocalFlow() {
                // Authenticated entries open the base-info screen in update mode. Other entries
                // open the auth screen as editable, with ReadOnly false, under the lowercase
                // entity key.
                if (personInfo.isAuth()) {
                    // 跳转至详情页面
                    Intent intent = new Intent();
                    intent.setClass(InsuranceManagementActivity.this, InsuranceBaseInfoActivity.class);
                    intent.putExtra("OperaterType", OperaterType.update);
                    intent.putExtra("PersonInfoEntity", personInfo);
                    startActivity(intent);
                } else {
                    // 跳转至认证页面
                    Intent intent = new Intent();
                    intent.setClass(InsuranceManagementActivity.this, InsuranceAuthInfoActivity.class);
                    intent.putExtra("ReadOnly", false);
                    intent.putExtra("personInfoEntity", personInfo);
                    startActivity(intent);

                }
            }
        };
        eCardRouter.startRouter();
    }

    private void getSignForECard(final PersonInfoEntity personInfo) {

        // 添加请求头

        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        EcardNetOperate operate = new NRestAdapter<EcardNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(persistentCookieStore).create();
        if (operate == null) {
            return;
        }
        // The city id string is parsed to an int for the entity and sent as a string in the DTO.
        final String cityId = CityUtils.getCityId(this);
        personInfo.setCityId(Integer.parseInt(cityId));

        ECardSignDto eCardSignDto = new ECardSignDto();
        eCardSignDto.setCityId(cityId);
        eCardSignDto.setIdNo(personInfo.getIdCardNo());
        eCardSignDto.setName(personInfo.getName());

        // 保存请求的方式
        String method = "1";

        // 判断是签约还是解约
        if (personInfo.isAuth()) {
            eCardSignDto.setSignNo(personInfo.getMgwId());
            method = "2";
        }

        if (loadingDialog !=null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getSign(method, "0", eCardSignDto, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A non-empty reply is appended as the query string to the SDK's main URL. An
                // empty reply only hides the dialog.
                if (StrUtil.isNotEmpty(result)) {
                    EsscSDK.getInstance().startSdk(InsuranceManagementActivity.this, Biap.getInstance().getMainUrl() + "?" + result, new ESSCCallBack() {
                        @Override
                        public void onESSCResult(String result) {
                            try {
                                // The SDK's JSON result is decoded, and its sign number is stored
                                // on the entity before branching. Codes "001", "005" and "006"
                                // lead to binding and "003" to unbinding; any other code does
                                // nothing more. Decode errors, or a null action type, are caught
                                // and logged.
                                EsscResultData eCardResult = JsonUtil.decode(result, EsscResultData.class);
                                personInfo.setMgwId(eCardResult.getSignNo());
                                if (eCardResult.getActionType().equals("001") || eCardResult.getActionType().equals("005") || eCardResult.getActionType().equals("006")) {
                                    checkBindCardBu(personInfo, eCardResult.getSignNo());
                                } else if (eCardResult.getActionType().equals("003")) {
                                    unbindCardBu(personInfo);
                                }
                            } catch (Exception e) {
                                LogUtil.e(InsuranceManagementActivity.class, e.getMessage());
                            }
                        }
                    });

                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(InsuranceManagementActivity.this,errorMessage,Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceManagementActivity.class, errorMessage);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

        });

    }
    /**
     * ecard-bu绑定
     */
    private void checkBindCardBu(final PersonInfoEntity personInfo, String signNo) {
        // 添加请求头
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        // Sends with the session cookies. If create returns null, the method returns before
        // showing the dialog.
        EcardNetOperate operate = new NRestAdapter<EcardNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(persistentCookieStore).create();
        if (operate == null) {
            return;
        }

        // 设置签约号
        ValidRequest validRequest = new ValidRequest();
        // The sign number travels inside a ValidRequest attached to the entity, and the whole
        // entity is the request body.
        validRequest.setSignNo(signNo);
        personInfo.setValidRequest(validRequest);
        if (loadingDialog !=null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.bindCardBu(personInfo,new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null reply is ignored. Otherwise the cached selected entry is replaced only
                // when its id matches the returned entry.
                if (result != null) {

                    // 判断是否是当前选中的保险信息
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceManagementActivity.this)) {
                        PersonInfoEntity selectedInsurance = InsuranceUtils.getInsurance(InsuranceManagementActivity.this);
                        if (result.getId().equals(selectedInsurance.getId())) {
                            InsuranceUtils.saveInsurance(InsuranceManagementActivity.this, result);
                        }
                    }

                    // relation holds the ordinal of PersonRelation.self as a string; for example,
                    // if that ordinal were 0, a relation of "0" would match. A match raises the
                    // stored user level to "l2" and saves the auth extra.
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(result.getRelation())) {
                        LoginModel.Instance(InsuranceManagementActivity.this).saveUserLevel("l2");
                        LoginModel.Instance(InsuranceManagementActivity.this).saveAuthExtra(new AuthExtra("371300001","临沂社保"));

                        // The cached self record is marked authenticated and insured, then saved
                        // back.
                        PersonInfoEntity self = InsuranceUtils.getSelf(InsuranceManagementActivity.this);
                        if (self != null) {
                            self.setAuth(true);
                            self.setSitype(true);
                        }
                        InsuranceUtils.saveSelf(InsuranceManagementActivity.this, self);
                    }

                    // 刷新adapter界面
                    if (insuranceListAdapter != null) {
                        // The list is not refetched; only the adapter is redrawn.
                        insuranceListAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(InsuranceManagementActivity.this,errorMessage,Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceManagementActivity.class, errorMessage);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * ecard-bu解绑
     */
    private void unbindCardBu(final PersonInfoEntity personInfo) {

        // 添加请求头
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        EcardNetOperate operate = new NRestAdapter<EcardNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), EcardNetOperate.class).setCookie(persistentCookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog !=null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Unbinding is by entity id, and only the exact reply "OK" counts as success. Any other
        // reply just hides the dialog.
        operate.unbindCardBu(personInfo.getId(),new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if ("OK".equals(result)) {

                    // The SDK is closed and the local entity is marked unauthenticated before the
                    // caches are updated.
                    EsscSDK.getInstance().closeSDK();
                    // 将其认证状态设置成未认证
                    personInfo.setAuth(false);

                    // 判断是否是当前选中的保险信息
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceManagementActivity.this)) {
                        PersonInfoEntity selectedInsurance = InsuranceUtils.getInsurance(InsuranceManagementActivity.this);
                        // As with binding, the cached selected entry is replaced only when its id
                        // matches.
                        if (personInfo.getId().equals(selectedInsurance.getId())) {
                            InsuranceUtils.saveInsurance(InsuranceManagementActivity.this, personInfo);
                        }
                    }

                    // For the user's own entry the stored level drops to "l1" and the cached self
                    // loses its auth flag, while its insured flag is left unchanged.
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                        LoginModel.Instance(InsuranceManagementActivity.this).saveUserLevel("l1");
                        LoginModel.Instance(InsuranceManagementActivity.this).saveAuthExtra(new AuthExtra("371300001", "临沂社保"));

                        PersonInfoEntity self = InsuranceUtils.getSelf(InsuranceManagementActivity.this);
                        if (self != null) {
                            self.setAuth(false);
                        }
                        InsuranceUtils.saveSelf(InsuranceManagementActivity.this, self);
                    }

                    // 刷新adapter界面
                    if (insuranceListAdapter != null) {
                        // The adapter is redrawn from the entity that was changed in place; the
                        // list is not fetched again.
                        insuranceListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable t) {
                // The same toast rule as the other requests applies: only codes from -9 to 9 with
                // a message are shown.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(InsuranceManagementActivity.this,errorMessage,Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceManagementActivity.class, errorMessage);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

}
