/*
 * Hosts three tab fragments in a ViewPager kept in step with a bottom RadioGroup, and loads
 * home-page data for the current city from the base server on the fragments' behalf. The home-page
 * response goes to MainFragment.initMain and the unread count to MineFragment, and then the latest
 * notice is fetched. Menu and news results refill lists that MainFragment can read through getters
 * once initMenus or initNews is called. A broadcast with the action "MAINACTIVITY_LOGIN_ACTION"
 * starts a logged-in reload, and executeFunc maps an event type and content to a web page, the
 * insurance card list (behind login) or the pharmacy list.
 */
package com.neusoft.ihrss.shandong.linyi.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.home.data.ComEbDynamicEntity;
import com.neusoft.ihrss.shandong.linyi.home.data.GetComNoticeResponse;
import com.neusoft.ihrss.shandong.linyi.home.data.HomePageResponseDto;
import com.neusoft.ihrss.shandong.linyi.home.data.MainEntryModel;
import com.neusoft.ihrss.shandong.linyi.home.fragments.InteractFragment;
import com.neusoft.ihrss.shandong.linyi.home.fragments.MainFragment;
import com.neusoft.ihrss.shandong.linyi.home.fragments.MineFragment;
import com.neusoft.ihrss.shandong.linyi.home.utils.NoticeUtil;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceQrListActivity;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.JTJAppSiWebViewActivity;
import com.neusoft.ihrss.shandong.linyi.store.StoreListActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 主页：底部三个Tab（首页、互动、我的），并为首页加载数据
 */
public class HomeActivity extends SiFragmentActivity {

    /**
     * 首页数据接口
     */
    public interface HomeDataFetchUnify {
        /** 本市全部功能 */
        @POST("/home/v1.0/allEntry/{cityid}.action")
        void getAllEntryList(@Path("cityid") String cityId, NCallback<List<MainEntryModel>> callback);

        /** 首页功能菜单 */
        @POST("/home/v1.0/diyEntry/{cityid}.action")
        void getDiyEntryList(@Path("cityid") String cityId, NCallback<List<MainEntryModel>> callback);

        /** 轮播广告与未读消息数（已登录） */
        @POST("/home/v1.0/homePage/{cityid}.do")
        void getHomePage(@Path("cityid") String cityId, NCallback<HomePageResponseDto> callback);

        /** 轮播广告（未登录） */
        @POST("/home/v1.0/homePage/{cityid}.action")
        void getHomePageWithoutLogin(@Path("cityid") String cityId, NCallback<HomePageResponseDto> callback);

        /**
         * News items for the city, returned as a list.
         */
        @POST("/home/v1.0/news/{cityid}.action")
        void getNewsList(@Path("cityid") String cityId, NCallback<List<ComEbDynamicEntity>> callback);

        /** 最新公告，没有时为空 */
        @POST("/home/v1.0/notice/{cityid}.action")
        void getNotice(@Path("cityid") String cityId, NCallback<GetComNoticeResponse> callback);
    }

    private ViewPager viewPagerHome;
    private RadioGroup radioGroupTab;

    private MainFragment mainFragment;
    private InteractFragment interactFragment;
    private MineFragment mineFragment;

    /**
     * These lists are final and are only cleared and refilled, so a reference returned by a getter
     * stays valid and sees later loads.
     */
    private final List<MainEntryModel> diyEntryList = new ArrayList<MainEntryModel>();
    private final List<ComEbDynamicEntity> newsList = new ArrayList<ComEbDynamicEntity>();

    private BroadcastReceiver loginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initView must run first because initData and initEvent use the pager and radio group it
        // looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        viewPagerHome = (ViewPager) findViewById(R.id.viewPagerHome);
        radioGroupTab = (RadioGroup) findViewById(R.id.radioGroupTab);
    }

    @Override
    protected void initData() {
        mainFragment = new MainFragment();
        interactFragment = new InteractFragment();
        mineFragment = new MineFragment();
        final Fragment[] tabs = {mainFragment, interactFragment, mineFragment};
        // A limit of tabs.length - 1, here 2, keeps every page around its current one, so
        // switching among the three tabs tears none of them down.
        viewPagerHome.setOffscreenPageLimit(tabs.length - 1);
        viewPagerHome.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager shows the same instances held in the fields, so the callbacks below
                // reach the fragments on screen.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
    }

    @Override
    protected void initEvent() {
        final int[] tabIds = {R.id.radioHome, R.id.radioInteract, R.id.radioMine};
        radioGroupTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A button's index in tabIds is its page index; for example, radioInteract at
                // index 1 selects page 1, without animation.
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        viewPagerHome.setCurrentItem(i, false);
                    }
                }
            }
        });
        viewPagerHome.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This maps page to button with the same tabIds array, so the array's order must
                // match the fragment order in initData.
                radioGroupTab.check(tabIds[position]);
            }
        });

        // 登录后重新加载首页数据
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A login reload always refreshes the banners, since it passes update as true.
                loadHomeDatas(true);
            }
        };
        // Registered here and unregistered in onDestroy, so this must run in onCreate for that
        // unregister to succeed.
        registerReceiver(loginReceiver, new IntentFilter("MAINACTIVITY_LOGIN_ACTION"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    private HomeDataFetchUnify getFetchUnify() {
        // A new adapter and service are built on each call; create() may give null, and every
        // caller checks for that.
        return new NRestAdapter<HomeDataFetchUnify>(this, HttpHelper.loadBaseHttpUrl(this), HomeDataFetchUnify.class).create();
    }

    /**
     * 已登录用户的首页数据
     *
     * @param update 是否刷新轮播广告
     */
    public void loadHomeDatas(boolean update) {
        HomeDataFetchUnify fetchUnify = getFetchUnify();
        // Without a service the main fragment is still initialised, with no data.
        if (fetchUnify == null) {
            mainFragment.initMain(null, update);
            return;
        }
        // The logged-in call uses the .do path, while the logged-out call below uses .action.
        fetchUnify.getHomePage(CityUtils.getCityId(this), homePageCallback(update));
    }

    public void loadHomeDatasWithoutLogin(boolean update) {
        HomeDataFetchUnify fetchUnify = getFetchUnify();
        if (fetchUnify == null) {
            mainFragment.initMain(null, update);
            return;
        }
        fetchUnify.getHomePageWithoutLogin(CityUtils.getCityId(this), homePageCallback(update));
    }

    /**
     * Shared by the logged-in and logged-out loads; update is captured so both outcomes pass the
     * same flag to initMain.
     */
    private NCallback<HomePageResponseDto> homePageCallback(final boolean update) {
        return new NCallback<HomePageResponseDto>(this, HomePageResponseDto.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HomePageResponseDto response) {
                mainFragment.initMain(response, update);
                // A null response sets the badge to 0.
                mineFragment.setMsgBadge(response == null ? 0 : response.getUnReadMsgCnt());
                // The notice is requested only after a successful home-page load, not after a
                // failure.
                loadNotice();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                LogUtil.e(HomeActivity.class, errorMessage);
                mainFragment.initMain(null, update);
            }
        };
    }

    /**
     * 每条公告只显示一次
     */
    private void loadNotice() {
        HomeDataFetchUnify fetchUnify = getFetchUnify();
        if (fetchUnify == null) {
            return;
        }
        fetchUnify.getNotice(CityUtils.getCityId(this), new NCallback<GetComNoticeResponse>(this, GetComNoticeResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, GetComNoticeResponse response) {
                // A notice whose id equals the last saved one is skipped, so the same notice is
                // not shown twice.
                if (response == null || response.getId().equals(NoticeUtil.getLastNotice(HomeActivity.this))) {
                    return;
                }
                // The id is saved before the notice is shown, so later loads skip this notice.
                NoticeUtil.saveLastNotice(HomeActivity.this, response.getId());
                mainFragment.showReadmeByVersion(response);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                LogUtil.e(HomeActivity.class, errorMessage);
            }
        });
    }

    /**
     * 加载首页功能菜单
     */
    public void loadDiyFunc() {
        HomeDataFetchUnify fetchUnify = getFetchUnify();
        if (fetchUnify == null) {
            return;
        }
        fetchUnify.getDiyEntryList(CityUtils.getCityId(this), new NCallback<List<MainEntryModel>>(this, new TypeReference<List<MainEntryModel>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> response) {
                // Clear, then refill in place: a null response leaves the list empty, while a
                // failure keeps the previous entries.
                diyEntryList.clear();
                if (response != null) {
                    diyEntryList.addAll(response);
                }
                // initMenus is called after the list is refilled, so anything it reads from
                // getDiyEntryList sees the new data.
                mainFragment.initMenus();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                LogUtil.e(HomeActivity.class, errorMessage);
            }
        });
    }

    /**
     * 加载新闻动态
     */
    public void loadNews() {
        HomeDataFetchUnify fetchUnify = getFetchUnify();
        if (fetchUnify == null) {
            return;
        }
        fetchUnify.getNewsList(CityUtils.getCityId(this), new NCallback<List<ComEbDynamicEntity>>(this, new TypeReference<List<ComEbDynamicEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<ComEbDynamicEntity> response) {
                // As with menus, a null response empties the list and a failure leaves the old
                // news in place.
                newsList.clear();
                if (response != null) {
                    newsList.addAll(response);
                }
                mainFragment.initNews();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                LogUtil.e(HomeActivity.class, errorMessage);
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so it reflects later reloads.
     */
    public List<MainEntryModel> getDiyEntryList() {
        return diyEntryList;
    }

    /**
     * @return 新闻列表，从不为null
     */
    public List<ComEbDynamicEntity> getNewsList() {
        return newsList;
    }

    /**
     * 执行一个首页功能
     *
     * @param eventType    "3" 打开H5页面（eventContent为地址），"1" 本地功能（eventContent为功能ID）
     * @param eventContent 页面地址或功能ID
     */
    public void executeFunc(String eventType, String eventContent, String title) {
        // Type "3" is checked first; for example, ("3", url, title) opens the web page with an
        // empty fourth argument.
        if ("3".equals(eventType)) {
            JTJAppSiWebViewActivity.startJ2CActivity(this, eventContent, title, "");
            return;
        }
        // The pair ("1", "9") opens the insurance QR list inside LoginManager.run, whose
        // LoginAgent's execute starts the activity.
        if ("1".equals(eventType) && "9".equals(eventContent)) {
            // 电子社保卡
            LoginManager.run(this, new LoginAgent() {
                @Override
                public void execute() {
                    startActivity(new Intent(HomeActivity.this, InsuranceQrListActivity.class));
                }
            });
            return;
        }
        // The pair ("1", "62") opens the pharmacy list directly, with no login step.
        if ("1".equals(eventType) && "62".equals(eventContent)) {
            // 药店
            startActivity(new Intent(this, StoreListActivity.class));
            return;
        }
        // Every other pair, including a null type or content, shows the "not open" toast.
        Toast.makeText(this, R.string.main_title_not_open, Toast.LENGTH_SHORT).show();
    }
}
