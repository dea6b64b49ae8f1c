/*
 * Builds the personal-center tab: it inflates the layout, looks up the header and menu views, and
 * routes every menu tap through one shared listener that switches on the view id. Most rows wrap
 * the screen they open in LoginManager.run with a LoginAgent, whose execute starts the activity.
 * Register, feedback, settings and the phone rows open directly. lazyLoad switches the header
 * between a logged-in and a logged-out form from LoginModel, and runs on every onResume and on
 * setData. A Volley queue and image loader are created with each view and the queue is stopped in
 * onDestroyView.
 */
package com.neusoft.ihrss.shandong.linyi.home.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.aboutus.FeedbackActivity;
import com.neusoft.ihrss.shandong.linyi.account.AccountSettingActivity;
import com.neusoft.ihrss.shandong.linyi.account.RegisterActivity;
import com.neusoft.ihrss.shandong.linyi.account.data.ComMemberInfo;
import com.neusoft.ihrss.shandong.linyi.address.AddressManagementActivity;
import com.neusoft.ihrss.shandong.linyi.base.ui.CircleImageView;
import com.neusoft.ihrss.shandong.linyi.base.ui.DrugLoadingDialog;
import com.neusoft.ihrss.shandong.linyi.base.utils.IdcardUtils;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StringUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.ihrss.shandong.linyi.coupon.CouponCenterActivity;
import com.neusoft.ihrss.shandong.linyi.favorite.FavoriteActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.doctor.data.BitmapCache;
import com.neusoft.ihrss.shandong.linyi.home.HomeActivity;
import com.neusoft.ihrss.shandong.linyi.home.OrderManagementActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.InsurancePwdEntryActivity;
import com.neusoft.ihrss.shandong.linyi.message.MessageCategoryListActivity;
import com.neusoft.ihrss.shandong.linyi.orderscan.ScannerActivity;
import com.neusoft.ihrss.shandong.linyi.settings.SettingsActivity;
import com.neusoft.ihrss.shandong.linyi.siquery.SiBaseQueryActivity;

/**
 * 个人中心
 */
public class MineFragment extends SiHomeFragment {

    /** 整个Fragment View */
    private View mView;
    /** 姓名、积分视图 */
    private RelativeLayout layoutNameAndScore;
    /** 视图：姓名 */
    private CircleImageView imageViewName;
    /**
     * Shows the not-logged-in text when logged out and is hidden when logged in; a tap opens login
     * or account settings depending on login state.
     */
    private TextView textViewName;
    /** 个人信息视图 */
    private LinearLayout layoutUserInfo;
    /**
     * Filled with the login account passed through StringUtil.getMaskedIdNo, not the raw account.
     */
    private TextView textViewUserName;
    /**
     * Hidden whenever LoginModel.getLoginName is empty.
     */
    private TextView textViewNickName;
    /**
     * Gets pic_user_level_1 only when the stored level equals UserLevel.l2, otherwise
     * pic_user_level_0.
     */
    private ImageView imageViewLevel;
    /** 实名认证标记 */
    private TextView textViewAccLabel;
    /**
     * Set from readAuthExtra's SI type name; when readAuthExtra is null the previous text stays.
     */
    private TextView textViewSiType;
    /** 注册、登录按钮 */
    private Button buttonRegister;
    /**
     * Login and register buttons are shown together when logged out and hidden together when
     * logged in.
     */
    private Button buttonLogin;
    /** 家庭中心 */
    private RelativeLayout layoutFamilyMember;
    /** 社保密码设置 */
    private RelativeLayout layoutSiPwd;
    /** 优惠券中心 */
    private RelativeLayout layoutCouponCenter;

    /** 地址管理 */
    private RelativeLayout layoutAddress;
    /** 我的订单 */
    private RelativeLayout layoutOrders;
    /** 我的点赞 */
    private RelativeLayout layoutMyFavorite;
    /** 扫码下单 */
    private RelativeLayout layoutScan;
    /** 门急诊业务查询 */
    private RelativeLayout layoutBaseQuery;
    /** 订阅消息 */
    private RelativeLayout layoutMsgCenter;
    /**
     * Visible only after setMsgBadge receives a count above zero.
     */
    private ImageView imageViewMsgCenterBadge;
    /** 意见反馈 */
    private RelativeLayout layoutFeedback;
    /** 系统设置 */
    private RelativeLayout layoutSettings;
    /** 客服电话 */
    private LinearLayout layoutTel;
    /**
     * Both phone rows share one case in the listener and dial the same number.
     */
    private LinearLayout layoutTel2;

    /** 点击事件 */
    private View.OnClickListener menuOnClickListener;

    /**
     * Host activity captured in initView; used as the context for intents, LoginManager calls and
     * the loading dialog.
     */
    private Context mActivity;
    /**
     * Built in initView from mActivity.
     */
    private DrugLoadingDialog loadingDialog;
    /**
     * Replaced by a new Dialog on each showShareDialog call.
     */
    private Dialog dialogShare;
    /**
     * Loads through the queue below, with BitmapCache as its cache.
     */
    private ImageLoader imageLoader;
    /**
     * Created in initView and stopped in onDestroyView, so each view lifetime gets its own queue.
     */
    private RequestQueue queue;

    /**
     * Needs mView inflated first, which is why onCreateView calls this right after inflate. Every
     * later method reads the fields set here.
     */
    @Override
    protected void initView(){
        // 姓名、积分
        this.layoutNameAndScore = (RelativeLayout) mView.findViewById(R.id.layoutNameAndScore);
        this.imageViewName = (CircleImageView) mView.findViewById(R.id.imageViewName);
        this.textViewName = (TextView) mView.findViewById(R.id.textViewName);
        // 个人信息
        this.layoutUserInfo = (LinearLayout) mView.findViewById(R.id.layoutUserInfo);
        this.textViewUserName = (TextView) mView.findViewById(R.id.textViewUserName);
        this.textViewNickName = (TextView) mView.findViewById(R.id.textViewNickName);
        this.imageViewLevel = (ImageView) mView.findViewById(R.id.imageViewLevel);
        this.textViewSiType = (TextView) mView.findViewById(R.id.textViewSiType);
        // 实名认证标记
        this.textViewAccLabel = (TextView) mView.findViewById(R.id.textViewAccLabel);
        // 注册、登录按钮
        this.buttonRegister = (Button)mView.findViewById(R.id.buttonRegister);
        this.buttonLogin = (Button)mView.findViewById(R.id.buttonLogin);

        // 家庭中心
        this.layoutFamilyMember = (RelativeLayout)mView.findViewById(R.id.layoutFamilyMember);
        // 社保密码同步
        this.layoutSiPwd = (RelativeLayout)mView.findViewById(R.id.layoutSiPwd);
        // 优惠券中心
        this.layoutCouponCenter = (RelativeLayout)mView.findViewById(R.id.layoutCouponCenter);
        // 地址管理
        this.layoutAddress = (RelativeLayout)mView.findViewById(R.id.layoutAddress);
        // 我的订单
        this.layoutOrders = (RelativeLayout)mView.findViewById(R.id.layoutOrders);
        // 我的点赞
        this.layoutMyFavorite = (RelativeLayout)mView.findViewById(R.id.layoutMyFavorite);
        // 扫一扫
        this.layoutScan = (RelativeLayout)mView.findViewById(R.id.layoutScan);
        // 门急诊业务查询
        this.layoutBaseQuery = (RelativeLayout) mView.findViewById(R.id.layoutBaseQuery);
        // 订阅消息
        this.layoutMsgCenter = (RelativeLayout)mView.findViewById(R.id.layoutMsgCenter);
        this.imageViewMsgCenterBadge = (ImageView) mView.findViewById(R.id.imageViewMsgCenterBadge);
        // 意见反馈
        this.layoutFeedback = (RelativeLayout)mView.findViewById(R.id.layoutFeedback);
        // 系统设置
        this.layoutSettings = (RelativeLayout)mView.findViewById(R.id.layoutSettings);
        // 客服电话
        this.layoutTel = (LinearLayout) mView.findViewById(R.id.layoutTel);
        this.layoutTel2 = (LinearLayout) mView.findViewById(R.id.layoutTel2);
        // Taken at view creation, so it refers to the activity hosting this view instance.
        this.mActivity = getActivity();

        // A new request queue and image loader are built on every view creation; onDestroyView
        // stops the queue.
        queue = Volley.newRequestQueue(getContext());
        imageLoader = new ImageLoader(queue, new BitmapCache());
        // Zero border width, so the avatar shows no ring.
        imageViewName.setBorderWidth(0);

        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(mActivity);


    }

    /**
     * Must run after initView, because it reads the view fields set there. One listener object is
     * created and registered on every clickable view below.
     */
    @Override
    protected void initEvent(){
        // 点击事件
        this.menuOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This intent is used only by the direct branches; each LoginManager.run branch
                // builds its own intent inside execute.
                Intent intent = new Intent();
                switch (v.getId()) {
                    // 注册
                    case R.id.buttonRegister:
                        intent.setClass(mActivity, RegisterActivity.class);
                        startActivity(intent);
                        break;
                    // 登录
                    case R.id.buttonLogin:
                        LoginManager.startUnionLogin(mActivity);
                        break;
                    // 家庭中心
                    case R.id.layoutFamilyMember:
                        // The screen is started inside execute, so it opens only when
                        // LoginManager.run invokes the agent.
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, InsuranceManagementActivity.class);
                                intent.putExtra("isSelectMode", false);
                                mActivity.startActivity(intent);
                            }
                        });
                        break;
                    // 社保密码同步
                    case R.id.layoutSiPwd:
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, InsurancePwdEntryActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    // 优惠券中心
                    case R.id.layoutCouponCenter:
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, CouponCenterActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case R.id.layoutAddress:
                        // 收件地址管理
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, AddressManagementActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case R.id.layoutOrders:
                        // 订单管理
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, OrderManagementActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case R.id.layoutMyFavorite:
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, FavoriteActivity.class);
                                mActivity.startActivity(intent);
                            }
                        });
                        break;
                    case R.id.layoutScan:
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, ScannerActivity.class);
                                // Started on the host activity with request code 11, so the scan
                                // result reaches the activity's onActivityResult, not this
                                // fragment's.
                                getActivity().startActivityForResult(intent, 11);
                            }
                        });
                        break;
                    case R.id.layoutBaseQuery:
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, SiBaseQueryActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case R.id.layoutMsgCenter:
                        LoginManager.run(mActivity, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, MessageCategoryListActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    // 意见反馈
                    case R.id.layoutFeedback:
                        intent.setClass(mActivity, FeedbackActivity.class);
                        startActivity(intent);
                        break;
                    // 系统设置
                    case R.id.layoutSettings:
                        intent.setClass(mActivity, SettingsActivity.class);
                        startActivity(intent);
                        break;
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call, and needs no call permission.
                    case R.id.layoutTel:
                    case R.id.layoutTel2:
                        intent.setAction(Intent.ACTION_DIAL);
                        // The number comes from the accinfo_tel string resource, prefixed with the
                        // tel: scheme.
                        intent.setData(Uri.parse("tel:"+getString(R.string.accinfo_tel)));
                        startActivity(intent);
                        break;
                    // 姓名、认证按钮
                    case R.id.textViewName:
                    case R.id.imageViewName:
                        // Name text and avatar act differently by login state: logged out starts
                        // union login, logged in opens account settings.
                        if(!LoginModel.hasLogin()) {
                            // 未登录，弹出登录框
                            LoginManager.startUnionLogin(mActivity);
                        } else {
                            // 已登录，进入账户管理
                            intent.setClass(mActivity, AccountSettingActivity.class);
                            mActivity.startActivity(intent);
                        }
                        break;
                    case R.id.textViewAccLabel:
                        // The label does nothing when logged out; lazyLoad hides it in that state
                        // anyway.
                        if(LoginModel.hasLogin()) {
                            // 已登录，进入账户管理
                            intent.setClass(mActivity, AccountSettingActivity.class);
                            mActivity.startActivity(intent);
                        }
                        break;

                    // Views with any other id are ignored.
                    default:
                        break;
                }
            }
        };


        // 用户名
        this.textViewName.setOnClickListener(this.menuOnClickListener);
        // The name text and the avatar share one branch of the listener.
        this.imageViewName.setOnClickListener(this.menuOnClickListener);
        // 登录用户：实名认证
        this.textViewAccLabel.setOnClickListener(this.menuOnClickListener);
        // 注册、登录按钮
        this.buttonLogin.setOnClickListener(this.menuOnClickListener);
        this.buttonRegister.setOnClickListener(this.menuOnClickListener);
        // 家庭中心
        this.layoutFamilyMember.setOnClickListener(this.menuOnClickListener);
        // 社保密码同步
        this.layoutSiPwd.setOnClickListener(this.menuOnClickListener);
        // 优惠券中心
        this.layoutCouponCenter.setOnClickListener(this.menuOnClickListener);
        // 收件地址
        this.layoutAddress.setOnClickListener(this.menuOnClickListener);
        // 我的订单
        this.layoutOrders.setOnClickListener(this.menuOnClickListener);
        // 我的点赞
        this.layoutMyFavorite.setOnClickListener(this.menuOnClickListener);
        // 扫码下单
        this.layoutScan.setOnClickListener(this.menuOnClickListener);
        // 门急诊业务查询
        this.layoutBaseQuery.setOnClickListener(this.menuOnClickListener);
        // 订阅消息
        this.layoutMsgCenter.setOnClickListener(this.menuOnClickListener);
        // 意见反馈
        this.layoutFeedback.setOnClickListener(this.menuOnClickListener);
        // 系统设置
        this.layoutSettings.setOnClickListener(this.menuOnClickListener);
        // Both phone rows get the same listener and reach the same dial branch.
        this.layoutTel.setOnClickListener(this.menuOnClickListener);
        this.layoutTel2.setOnClickListener(this.menuOnClickListener);
    }

    @Override
    protected void initData(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned view is attached by the fragment
        // machinery.
        this.mView = inflater.inflate(R.layout.fragment_home_mine, container, false);
        initView();
        initData();
        initEvent();
        // Set only after initView, initData and initEvent have run, right before isCanLoadData is
        // called.
        isInit = true;
        isCanLoadData();
        return this.mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing the header on every resume shows login changes made in other screens when the
        // user returns here.
        this.lazyLoad();
        // 个人信息刷新
        if(LoginModel.hasLogin()){
            ((HomeActivity)getActivity()).loadHomeDatas(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue built in initView; the next onCreateView builds a new one.
        queue.stop();
    }

    /**
     * Public entry that redraws the header from current login state.
     */
    public void setData(){
        this.lazyLoad();
    }

    /**
     * Uses LoginModel.hasLogin to show one of two header forms and adjusts the query row to match.
     * Each view is null-checked before use.
     */
    @Override
    protected void lazyLoad(){
        // 个人中心页面没打开
        if(this.mView == null){
            // mView is null before onCreateView, so a setData call made that early changes
            // nothing.
            return;
        }
        if(LoginModel.hasLogin()){
            /** 用户头像与姓名 */
            if(this.buttonLogin != null && this.buttonRegister!=null) {
                this.buttonLogin.setVisibility(View.GONE);
                this.buttonRegister.setVisibility(View.GONE);
            }
            if(this.textViewAccLabel != null) {
                this.textViewAccLabel.setVisibility(View.VISIBLE);
            }
            if(this.textViewName != null) {
                this.textViewName.setVisibility(View.GONE);
            }
            if(this.layoutUserInfo != null) {
                this.layoutUserInfo.setVisibility(View.VISIBLE);
                this.textViewUserName.setText(StringUtil.getMaskedIdNo(LoginModel.getLoginAccount()));
                String name = LoginModel.getLoginName();
                this.textViewNickName.setVisibility(StrUtil.isEmpty(name)? View.GONE: View.VISIBLE);
                this.textViewNickName.setText(name);
                // The constant is on the left of equals, so a null stored level falls to
                // pic_user_level_0.
                if(LoginModel.UserLevel.l2.equals(LoginModel.readUserLevel())){
                    this.imageViewLevel.setImageResource(R.drawable.pic_user_level_1);
                } else {
                    this.imageViewLevel.setImageResource(R.drawable.pic_user_level_0);
                }
                // readAuthExtra is read twice, once for the null check and once for the name.
                if(LoginModel.readAuthExtra() != null){
                    this.textViewSiType.setText(LoginModel.readAuthExtra().getSiTypeName());
                }
            }
            if(this.imageViewName != null){
                // Gender is derived from the login account as an ID card number. For example, "M"
                // gives pic_man and "F" gives pic_wman. Any other result, including null, gives
                // pic_user.
                String gender = IdcardUtils.getGenderByIdCard(LoginModel.getLoginAccount());
                if("M".equals(gender)){
                    imageViewName.setImageResource(R.drawable.pic_man);
                } else if("F".equals(gender)){
                    imageViewName.setImageResource(R.drawable.pic_wman);
                } else {
                    imageViewName.setImageResource(R.drawable.pic_user);
                }
            }
            if(this.layoutBaseQuery != null) {
                // The query row is visible only when extended member info exists and isQueryCard
                // returns true; a null info hides it.
                ComMemberInfo info = LoginModel.Instance(getContext()).getExtInfo();
                if(info != null && info.isQueryCard()) {
                    this.layoutBaseQuery.setVisibility(View.VISIBLE);
                } else {
                    this.layoutBaseQuery.setVisibility(View.GONE);
                }
            }
        } else {
            // Logged out clears the message badge through setMsgBadge(0).
            setMsgBadge(0);
            if(this.buttonLogin != null && this.buttonRegister!=null) {
                this.buttonLogin.setVisibility(View.VISIBLE);
                this.buttonRegister.setVisibility(View.VISIBLE);
            }
            if(this.textViewAccLabel != null) {
                this.textViewAccLabel.setVisibility(View.GONE);
            }
            if(this.textViewName != null) {
                this.textViewName.setVisibility(View.VISIBLE);
                this.textViewName.setText(R.string.accinfo_not_login);
            }
            if(this.layoutUserInfo != null) {
                this.layoutUserInfo.setVisibility(View.GONE);
            }
            if(this.imageViewName != null){
                imageViewName.setImageResource(R.drawable.pic_user);
            }
            // The query row is always hidden when logged out.
            if(this.layoutBaseQuery != null) {
                this.layoutBaseQuery.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns without change until the view and badge exist. For example, 3 shows the badge, while
     * 0 or a negative count hides it.
     */
    public void setMsgBadge(int unreadCount){
        if(mView == null || this.imageViewMsgCenterBadge == null){
            return;
        }
        if(unreadCount > 0){
            this.imageViewMsgCenterBadge.setVisibility(View.VISIBLE);
        } else {
            this.imageViewMsgCenterBadge.setVisibility(View.GONE);
        }
    }

    // 分享弹框
    private void showShareDialog(){
        // A new dialog is built on each call with the bottomup_dialog style, and the field now
        // points to it.
        dialogShare = new Dialog(getActivity(), R.style.bottomup_dialog);
        dialogShare.setCanceledOnTouchOutside(true);
        Window window = dialogShare.getWindow();
        // A fresh LayoutParams of full width, content height and bottom gravity places the dialog
        // along the bottom edge across the screen.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);// 设置生效
        // The content is set before the lookup below, because findViewById searches this layout.
        dialogShare.setContentView(R.layout.view_bottomup_dialog_share_now);

        // 取消操作
        dialogShare.findViewById(R.id.layoutBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the dialog exists and is showing, so repeated taps do
                // nothing more.
                if(dialogShare != null && dialogShare.isShowing()){
                    dialogShare.dismiss();
                }
            }
        });
        dialogShare.show();
    }
}
