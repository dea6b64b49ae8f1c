/*
 * Runs the home tab. It shows a banner slider, a paged grid of configurable function entries, a
 * fixed grid of card services, a rotating two-line news ticker, a scrolling notice strip, and a
 * toolbar that fades in as the page scrolls. Loading is delegated to the hosting HomeActivity,
 * which this fragment triggers on creation, pull-to-refresh, resume and lazy load; public methods
 * such as initMain, initMenus, initNews and showReadmeByVersion then apply the loaded data to the
 * views. Grid pages are prepared in AsyncTasks whose results live in shared list fields, and the
 * news ticker is driven by a Timer that posts to a main-thread Handler.
 */
package com.neusoft.ihrss.shandong.linyi.home.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.david.gradientuilibrary.GradientIconView;
import com.david.gradientuilibrary.GradientTextView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.ui.ObservableScrollView;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.AutoScrollTextView;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.swipetoload.header.TwitterRefreshHeaderView;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.function.main.ComBannerEntity;
import com.neusoft.ihrss.shandong.linyi.home.HomeActivity;
import com.neusoft.ihrss.shandong.linyi.home.SiNewsActivity;
import com.neusoft.ihrss.shandong.linyi.home.adapter.HomeEntryGridViewAdapter;
import com.neusoft.ihrss.shandong.linyi.home.adapter.HomeMenuGridViewAdapter;
import com.neusoft.ihrss.shandong.linyi.home.adapter.HomeMenuViewPagerAdapter;
import com.neusoft.ihrss.shandong.linyi.home.data.ComEbDynamicEntity;
import com.neusoft.ihrss.shandong.linyi.home.data.GetComNoticeResponse;
import com.neusoft.ihrss.shandong.linyi.home.data.HomePageResponseDto;
import com.neusoft.ihrss.shandong.linyi.home.data.MainEntryModel;
import com.neusoft.ihrss.shandong.linyi.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.ihrss.shandong.linyi.main.AdContentActivity;
import com.neusoft.ihrss.shandong.linyi.message.MessageCategoryListActivity;
import com.neusoft.ihrss.shandong.linyi.orderscan.ScannerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class MainFragment extends SiHomeFragment {

    private LayoutInflater inflater = null;
    private View mView = null;

    private SwipeToLoadLayout swipeLoadView;
    private TwitterRefreshHeaderView twitterRefreshHeaderView;
    private ObservableScrollView observableScrollView;
    /**
     * Scroll distance, in pixels, over which the toolbar goes from fully transparent to fully
     * opaque. It is set once, after the slider's first layout.
     */
    private int moveHeight;
    private Toolbar toolbar;
    private GradientIconView toolbarHomeMsg, toolbarHomeScan;
    private ImageView toolbarMsgBadge;

    private SliderLayout slider;//广告轮播
    private PagerIndicator sliderIndicator;

    private LinearLayout menuIndicator, layoutNews;
    private ViewFlipper viewFlipperNews;
    private ViewPager viewPagerMenu, viewPagerMulti;
    private List<ComBannerEntity> bannerList = new ArrayList<ComBannerEntity>();
    private RelativeLayout frameLayoutAd, layoutHeaderMulti, layoutReadme;
    private ImageView imageViewReadme, imageViewMultiSearch;
    private AutoScrollTextView textViewReadme;

    /**
     * Index of the last news item shown by the ticker; setView advances it by two items on each
     * tick, wrapping to the start of the list.
     */
    private int currNewsPos;
    private Handler handlerNews;
    private Timer timerNews;
    private TimerTask timerTaskNews;

    private List<MainEntryModel> totalEntryList;//所有功能 用于根据id查功能
    private List<MainEntryModel> menuModelList;
    private List<MainEntryModel> multiEntryList;
    private List<GridView> menuGridViewList;
    private List<GridView> multiGridViewList;
    /**
     * Number of menu entries placed on one page of the function grid, which is two rows of four.
     */
    private final int menuPageSize = 8;
    private int menuPageCurrentPageIndex = 0;
    /**
     * Number of grid pages, computed in the background step of MainInitAsyncTask and read in its
     * UI step.
     */
    private int menuPageCount;
    private final int multiPageSize = 2;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView must run before initData and initEvent, because both of them use the views it
        // looks up; for example, initEvent attaches listeners to layoutNews and the toolbar icons.
        mView = inflater.inflate(R.layout.fragment_home_main, container, false);
        initView();
        initData();
        initEvent();
        isInit = true;

        // The first load forces an update (true), so initMain rebuilds the banner even if a list
        // was already cached. Which endpoint is used depends on whether a user is logged in.
        if (LoginModel.hasLogin()) {
            ((HomeActivity) getActivity()).loadHomeDatas(true);
        } else {
            ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(true);
        }

        // Custom functions and news are requested 200 ms later on a fresh main-thread Handler, so
        // they are not started in the same pass as the home data request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HomeActivity) getActivity()).loadDiyFunc();
                ((HomeActivity) getActivity()).loadNews();
            }
        }, 200);

        isLoad = true;

        // Auto-cycling starts 100 ms after the view is built, using the same 8000 ms timings that
        // are used everywhere else the slider is restarted.
        if (null != slider) {
            slider.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slider.startAutoCycle(8000, 8000, true);
                }
            }, 100);
        }

        return mView;
    }

    @Override
    protected void initView() {
        swipeLoadView = (SwipeToLoadLayout) mView.findViewById(R.id.swipeLoadView);
        twitterRefreshHeaderView = (TwitterRefreshHeaderView) mView.findViewById(R.id.swipe_refresh_header);
        observableScrollView = (ObservableScrollView) mView.findViewById(R.id.swipe_target);
        slider = (SliderLayout) mView.findViewById(R.id.slider);
        sliderIndicator = (PagerIndicator) mView.findViewById(R.id.slider_indicator);
        menuIndicator = (LinearLayout) mView.findViewById(R.id.menu_indicator);
        viewPagerMenu = (ViewPager) mView.findViewById(R.id.viewPagerMenu);
        frameLayoutAd = (RelativeLayout) mView.findViewById(R.id.frameLayoutAd);
        layoutNews = (LinearLayout) mView.findViewById(R.id.layoutNews);
        viewFlipperNews = (ViewFlipper) mView.findViewById(R.id.viewFlipperNews);
        layoutHeaderMulti = (RelativeLayout) mView.findViewById(R.id.layoutHeaderMulti);
        viewPagerMulti = (ViewPager) mView.findViewById(R.id.viewPagerMulti);
        imageViewMultiSearch = (ImageView) mView.findViewById(R.id.imageViewMultiSearch);
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        toolbarHomeMsg = (GradientIconView) mView.findViewById(R.id.toolbarHomeMsg);
        toolbarHomeScan = (GradientIconView) mView.findViewById(R.id.toolbarHomeScan);
        toolbarMsgBadge = (ImageView) mView.findViewById(R.id.toolbarMsgBadge);
        layoutReadme = (RelativeLayout) mView.findViewById(R.id.layoutReadme);
        imageViewReadme = (ImageView) mView.findViewById(R.id.imageViewReadme);
        textViewReadme = (AutoScrollTextView) mView.findViewById(R.id.textViewReadme);

        // The inflater is kept in a field because both AsyncTasks inflate their GridViews and
        // indicator dots from it in onPostExecute.
        inflater = LayoutInflater.from(getActivity());


        // The preset indicator is replaced on the next line by the layout's own PagerIndicator, so
        // the custom one is what actually shows the page dots.
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        slider.setDuration(7000);
        slider.setCustomIndicator(sliderIndicator);

        // Only pull-to-refresh is used; loading more is turned off because the home page has no
        // paged list to extend.
        swipeLoadView.setLoadMoreEnabled(false);
        swipeLoadView.setRefreshEnabled(true);

        // Toolbar fades in while scrolling
        initToolbarListener();
    }

    @Override
    protected void initData() {
        // The cache is created empty here. loadServiceTotalFuncDoById fills it from the server the
        // first time a banner carries a short id.
        totalEntryList = new ArrayList<>();
        initMenus();
        initHolderMulti();
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void initEvent() {
        // A refresh reloads home data, custom functions and news. It rebuilds a grid locally only
        // if its model list or GridView list is still missing or empty, for example when an
        // earlier AsyncTask had nothing to build from.
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (LoginModel.hasLogin()) {
                    ((HomeActivity) getActivity()).loadHomeDatas(true);
                } else {
                    ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(true);
                }
                ((HomeActivity) getActivity()).loadDiyFunc();
                ((HomeActivity) getActivity()).loadNews();
                if (menuModelList == null || menuModelList.isEmpty() || menuGridViewList == null || menuGridViewList.isEmpty()) {
                    initMenus();
                }
                if (multiEntryList == null || multiEntryList.isEmpty() || multiGridViewList == null || multiGridViewList.isEmpty()) {
                    initHolderMulti();
                }
            }
        });

        toolbarHomeMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the message list is placed inside the LoginAgent's execute, so
                // LoginManager.run decides when the navigation happens.
                LoginManager.run(getActivity(), new LoginAgent() {
                    @Override
                    public void execute() {
                        Intent gotoMessageCategoryListActivity = new Intent();
                        gotoMessageCategoryListActivity.setClass(getActivity(), MessageCategoryListActivity.class);
                        getActivity().startActivity(gotoMessageCategoryListActivity);
                    }
                });
            }
        });

        toolbarHomeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.run(getActivity(), new LoginAgent() {
                    @Override
                    public void execute() {
                        final Intent intent = new Intent();
                        intent.setClass(getActivity(), ScannerActivity.class);
                        // The scanner is started through the activity with request code 11, so its
                        // result is delivered to the activity's onActivityResult, not to this
                        // fragment.
                        getActivity().startActivityForResult(intent, 11);
                    }
                });
            }
        });

        layoutNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoSiNewsActivity = new Intent();
                gotoSiNewsActivity.setClass(getActivity(), SiNewsActivity.class);
                getActivity().startActivity(gotoSiNewsActivity);
            }
        });

        // Ticker ticks arrive here on the main thread. Only messages with what == 1, the value the
        // TimerTask sends, advance the flipper.
        handlerNews = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    moveNext();
                }

            }
        };

        imageViewMultiSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search page is a web page built from the cmcl base URL and is opened in the
                // app's web view activity.
                AppSiWebViewActivity.startJ2CActivity(getActivity(), HttpHelper.loadCmclHttpUrl(getActivity()) + "/hudong/view/zonghelan.html", "搜索", false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Banner cycling follows visibility. When the tab is hidden, cycling stops and any refresh
        // spinner still showing is cleared.
        if (isVisibleToUser) {
            if (null != slider) {
                slider.startAutoCycle(8000, 8000, true);
            }
        } else {
            if (null != slider) {
                slider.stopAutoCycle();
            }
            if (null != swipeLoadView) {
                swipeLoadView.setRefreshing(false);
            }
        }
    }

    @Override
    public void onPause() {
        // Both the timer and its task are cancelled and set to null. initNews only creates a new
        // timer when both are null, so this is what lets onResume restart the ticker.
        if (timerNews != null) {
            timerNews.cancel();
            timerNews = null;
        }
        if (timerTaskNews != null) {
            timerTaskNews.cancel();
            timerTaskNews = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // On resume only logged-in users reload home data, and without forcing an update (false).
        // Guests keep whatever the earlier load produced.
        if (LoginModel.hasLogin()) {
            ((HomeActivity) getActivity()).loadHomeDatas(false);
        }

        // Restarts the news ticker after onPause cancelled it. initNews does nothing to the timer
        // if one is already running.
        initNews();
        super.onResume();
    }

    @Override
    protected void lazyLoad() {
        // Same loading sequence as onCreateView, but without forcing an update, and without the
        // 200 ms delay before loading functions and news.
        if (LoginModel.hasLogin()) {
            ((HomeActivity) getActivity()).loadHomeDatas(false);
        } else {
            ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(false);
        }
        ((HomeActivity) getActivity()).loadDiyFunc();
        ((HomeActivity) getActivity()).loadNews();
    }

    /**
     * Applies home data. The banner is rebuilt only when update is true and the new list differs
     * from the current one by equals. The unread badge is shown only for a logged-in user with
     * more than zero unread messages. A null payload shows the default banner image and hides the
     * badge. In every case the refresh spinner is stopped.
     */
    public void initMain(HomePageResponseDto data, boolean update) {
        if (null != data) {
            // Add slider
            if (update && data.getBannerList() != null && !bannerList.equals(data.getBannerList())) {
                // The fragment keeps its own copy of the list, so the equals comparison on the
                // next call is made against what is actually on screen.
                bannerList.clear();
                bannerList.addAll(data.getBannerList());
                if (bannerList != null && bannerList.size() > 0) {
                    slider.stopAutoCycle();
                    slider.removeAllSliders();
                    // Clears the placeholder banner background that the null-data branch may have
                    // set, now that real slides will cover the area.
                    frameLayoutAd.setBackgroundResource(0);
                    for (final ComBannerEntity comBannerEntity : bannerList) {
                        DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                        sliderView
                                .setOnImageLoadListener(new BaseSliderView.ImageLoadListener() {
                                    @Override
                                    public void onStart(BaseSliderView target) {
                                        target.image(R.drawable.pic_ad_loading);
                                    }

                                    @Override
                                    public void onEnd(boolean result, BaseSliderView target) {

                                    }
                                });
                        sliderView.image(comBannerEntity.getImageUrl());
                        sliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                        sliderView
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(
                                            BaseSliderView clickedSlider) {
                                        // Slides with no detail URL do nothing when tapped.
                                        if (StrUtil.isEmpty(comBannerEntity.getDetailUrl())) {
                                            return;
                                        }
                                        // A detail value of four characters or fewer is treated as
                                        // a function id. For example, "40" is looked up in the
                                        // full entry list and run, while a longer value is opened
                                        // as a page in AdContentActivity.
                                        if (comBannerEntity.getDetailUrl().length() <= 4) {//是Id
                                            loadServiceTotalFuncDoById(comBannerEntity.getDetailUrl());
                                            return;
                                        }
                                        Intent gotoAdContentActivity = new Intent();
                                        gotoAdContentActivity.putExtra(
                                                "AdContentUrl", comBannerEntity.getDetailUrl());
                                        gotoAdContentActivity.putExtra(
                                                "title",
                                                comBannerEntity.getTitle());
                                        gotoAdContentActivity
                                                .setClass(getActivity(),
                                                        AdContentActivity.class);
                                        startActivity(gotoAdContentActivity);
                                    }
                                });
                        //加载图片错误显示的图片
                        sliderView.empty(R.drawable.banner_home);
                        // The same fallback image is shown when a slide has no image and when its
                        // image fails to load.
                        sliderView.error(R.drawable.banner_home);
                        slider.addSlider(sliderView);
                    }
                    // Cycling stays stopped after the rebuild. It restarts after 1 s only when
                    // there are at least two slides, so a single banner stays still.
                    slider.stopAutoCycle();
                    if (bannerList.size() > 1) {
                        slider.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != slider) {
                                    slider.startAutoCycle(8000, 8000, true);
                                }
                            }
                        }, 1000);
                    }
                }
            }


            // The badge's visibility depends on the login state as well as the count, so a
            // logged-out user never sees it even if a count is present.
            if (null != toolbarMsgBadge) {
                if (LoginModel.hasLogin()) {
                    toolbarMsgBadge.setVisibility(data.getUnReadMsgCnt() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    toolbarMsgBadge.setVisibility(View.GONE);
                }
            }
        } else {
            // Without data, the ad frame shows the default banner image as its background.
            if (null != frameLayoutAd) {
                frameLayoutAd.setBackgroundResource(R.drawable.banner_home);
            }

            if (null != toolbarMsgBadge) {
                toolbarMsgBadge.setVisibility(View.GONE);
            }
        }

        // Any call to initMain ends a pull-to-refresh, whether or not data arrived.
        if (null != swipeLoadView) {
            swipeLoadView.setRefreshing(false);
        }
    }

    public void initMenus() {
        // Menu entries come from the activity. If the list is null or empty, the current pages and
        // dots are left untouched.
        List<MainEntryModel> entryList = ((HomeActivity) getActivity()).getDiyEntryList();
        if (entryList != null && entryList.size() > 0) {
            if (null != viewPagerMenu) {
                viewPagerMenu.removeAllViews();
            }
            if (null != menuIndicator) {
                menuIndicator.removeAllViews();
            }

            // The pager and the indicator are cleared before the task starts, so the task's
            // onPostExecute adds dots to an empty container.
            new MainInitAsyncTask().execute(entryList);
        }
    }

    public void initNews() {
        // The ticker area is hidden when there is no news. Otherwise a timer is started that fires
        // immediately and then every 2000 ms.
        if (((HomeActivity) getActivity()).getNewsList().isEmpty()) {
            layoutNews.setVisibility(View.GONE);
        } else {
            layoutNews.setVisibility(View.VISIBLE);
            // Both references are non-null while a ticker is running, so repeated calls from
            // onResume or from data loads never stack a second timer.
            if (timerNews == null && timerTaskNews == null) {
                currNewsPos = 0;
                timerNews = new Timer();
                timerTaskNews = new TimerTask() {

                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so it only posts a message
                        // and leaves all view changes to handlerNews on the main thread.
                        Message message = Message.obtain();
                        message.what = 1;
                        handlerNews.sendMessage(message);
                    }

                };
                timerNews.schedule(timerTaskNews, 0, 2000);
            }
        }
    }

    /**
     * Adds the next two-line page to the flipper, then slides it in from the bottom while the
     * current one slides out at the top.
     */
    private void moveNext() {
        setView(currNewsPos);
        viewFlipperNews.setInAnimation(getActivity(), R.anim.push_bottom_in5);
        viewFlipperNews.setOutAnimation(getActivity(), R.anim.push_top_out5);
        viewFlipperNews.showNext();
    }

    private void setView(int pos) {
        // The news list is read fresh on every tick, so new news from the activity shows up on the
        // next flip. Indexing relies on the list being non-empty, which initNews checks before
        // starting the timer.
        List<ComEbDynamicEntity> newsList = ((HomeActivity) getActivity()).getNewsList();

        // Each tick inflates a new item view rather than reusing one; the flipper is trimmed below
        // so children do not pile up.
        View view = getLayoutInflater().inflate(R.layout.view_home_news_item, null);

        TextView textViewContent1 = (TextView) view.findViewById(R.id.textViewContent1);
        // Each line takes the next index and wraps past the end. With 3 items and currNewsPos 0,
        // the lines show items 1 and 2 and currNewsPos becomes 2; the next tick shows items 0 and
        // 1. With 1 item, both lines show item 0.
        pos++;
        if (pos > newsList.size() - 1) {
            pos = 0;
        }
        textViewContent1.setText(newsList.get(pos).getTitle());

        TextView textViewContent2 = (TextView) view.findViewById(R.id.textViewContent2);
        pos++;
        if (pos > newsList.size() - 1) {
            pos = 0;
        }
        textViewContent2.setText(newsList.get(pos).getTitle());

        //如果多于2个则去掉一个
        if (viewFlipperNews.getChildCount() > 2) {
            // Removing the oldest child first keeps the flipper at no more than three pages after
            // the add.
            viewFlipperNews.removeViewAt(0);
        }
        viewFlipperNews.addView(view, viewFlipperNews.getChildCount());
        // Stores the index of the second line, so the next tick continues from the item after it.
        currNewsPos = pos;
    }

    private void initHolderMulti() {
        if (null != viewPagerMulti) {
            viewPagerMulti.removeAllViews();
        }

        // The multi-service pager is emptied before the task fills it again, so a refresh does not
        // leave stale pages behind.
        new MainInitAsyncTaskMulti().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class MainInitAsyncTaskMulti extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The progress values published here are not used by any onProgressUpdate in this
            // class.
            publishProgress(0);

            // The list is replaced rather than cleared, so the refresh listener sees a non-null
            // list only once this task has assigned it.
            multiEntryList = new ArrayList<MainEntryModel>();

            // 社保卡进度
            MainEntryModel mainEntryModel = new MainEntryModel(
                    getActivity(),
                    "社保卡进度",
                    "社保卡进度",
                    "40",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadGgfwHttpUrl(getActivity()) + "/wechat/view/cardCenter/view/cardProcess.html",
                    "3",
                    1);
            multiEntryList.add(mainEntryModel);

            //社保卡状态
            MainEntryModel mainEntryModel2 = new MainEntryModel(
                    getActivity(),
                    "社保卡状态",
                    "社保卡状态",
                    "41",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadGgfwHttpUrl(getActivity()) + "/wechat/view/cardCenter/view/cardBaseInfo.html",
                    "3",
                    2);
            multiEntryList.add(mainEntryModel2);

            //社保卡余额
            MainEntryModel mainEntryModel3 = new MainEntryModel(
                    getActivity(),
                    "社保卡余额",
                    "社保卡余额",
                    "42",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadGgfwHttpUrl(getActivity()) + "/wechat/view/new/view/cardMoney.html",
                    "3",
                    3);
            multiEntryList.add(mainEntryModel3);

            //电子社保卡
            MainEntryModel mainEntryModel4 = new MainEntryModel(
                    getActivity(),
                    "电子社保卡",
                    "电子社保卡",
                    "9",
                    getString(R.string.main_title_multi),
                    "9",
                    "1",
                    4);
            multiEntryList.add(mainEntryModel4);

            //社保卡挂失
            MainEntryModel mainEntryModel5 = new MainEntryModel(
                    getActivity(),
                    "社保卡挂失解挂",
                    "社保卡挂失解挂",
                    "121",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadGgfwHttpUrl(getActivity()) + "/wechat/view/cardCenter/view/cardloss.html",
                    "3",
                    5);
            multiEntryList.add(mainEntryModel5);

            //社保卡注销
            MainEntryModel mainEntryModel6 = new MainEntryModel(
                    getActivity(),
                    "社保卡注销",
                    "社保卡注销",
                    "45",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadGgfwHttpUrl(getActivity()) + "/wechat/view/cardCenter/view/cardCancel.html",
                    "3",
                    6);
            multiEntryList.add(mainEntryModel6);

            // 补齐为偶数个
            int count = multiEntryList.size() % 2;
            // Pads the list with empty models to an even count so the two-column grid has no half
            // row. The six fixed entries give a remainder of 0, so nothing is added.
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    MainEntryModel model = new MainEntryModel();
                    multiEntryList.add(model);
                }
            }

            publishProgress(100);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // All multi entries go into one GridView, so the pager holds exactly one page.
            multiGridViewList = new ArrayList<>();
            GridView gridView =
                    (GridView) inflater.inflate(R.layout.view_home_entry_gridview, viewPagerMulti, false);
            HomeEntryGridViewAdapter adapter = new HomeEntryGridViewAdapter(getActivity(), multiEntryList);
            gridView.setAdapter(adapter);
            gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            multiGridViewList.add(gridView);
            HomeMenuViewPagerAdapter viewPagerAdapter = new HomeMenuViewPagerAdapter(multiGridViewList);
            viewPagerMulti.setAdapter(viewPagerAdapter);
        }
    }

    public void showReadmeByVersion(final GetComNoticeResponse response) {
        // The notice is shown 300 ms later on a new main-thread Handler, not at the moment of the
        // call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReadme(response);
            }
        }, 300);
    }

    private void showReadme(final GetComNoticeResponse response) {
        layoutReadme.setVisibility(View.VISIBLE);
        textViewReadme.setText(response.getContent());
        // The scrolling text is initialized with the window manager before startScroll is called,
        // and that order is kept here.
        textViewReadme.init(getActivity().getWindowManager());
        textViewReadme.startScroll();
        imageViewReadme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewReadme.stopScroll();
                layoutReadme.setVisibility(View.GONE);
            }
        });
        textViewReadme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the notice detail only if a detail URL exists. Either way the
                // scrolling stops and the strip is hidden.
                if (StrUtil.isNotEmpty(response.getDetailUrl())) {
                    Intent gotoAdContentActivity = new Intent();
                    gotoAdContentActivity.putExtra(
                            "AdContentUrl", response.getDetailUrl());
                    gotoAdContentActivity.putExtra(
                            "title",
                            response.getTitle());
                    gotoAdContentActivity
                            .setClass(getActivity(),
                                    AdContentActivity.class);
                    startActivity(gotoAdContentActivity);
                }
                textViewReadme.stopScroll();
                layoutReadme.setVisibility(View.GONE);
            }
        });
    }

    private void loadServiceTotalFuncDoById(final String diyId) {
        // Once the full entry list is cached, ids are resolved locally without another request.
        if (totalEntryList != null && totalEntryList.size() > 0) {
            doServerFuncById(diyId);
        } else {
            // The full entry list is fetched for the current city from the base URL. If the
            // adapter cannot be created, the tap does nothing.
            HomeActivity.HomeDataFetchUnify fetchUnify = new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()), HomeActivity.HomeDataFetchUnify.class).create();
            if (fetchUnify == null) {
                return;
            }

            fetchUnify.getAllEntryList(CityUtils.getCityId(getActivity()), new NCallback<List<MainEntryModel>>(getActivity(), new TypeReference<List<MainEntryModel>>() {
            }) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> responseObj) {
                    // A null response leaves the cache empty, so the next banner tap with an id
                    // tries the request again.
                    if (responseObj != null) {
                        totalEntryList.clear();
                        totalEntryList.addAll(responseObj);
                        doServerFuncById(diyId);
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
                    LogUtil.e(ServiceFragment.class.getSimpleName(), errorMessage);
                }
            });
        }
    }

    private void doServerFuncById(final String diyId) {
        // Linear search for the first entry whose id equals diyId; matching is exact and
        // case-sensitive. The matched entry's event type, content and title are passed to the
        // activity, and an id with no match does nothing.
        for (MainEntryModel model : totalEntryList) {
            if (diyId.equals(model.getId())) {
                ((HomeActivity) getActivity()).executeFunc(model.getEventType(), model.getEventContent(), model.getTitle());
                break;
            }
        }
    }

    private void initToolbarListener() {
        if (null == toolbar) {
            return;
        }
        // The refresh header is given the toolbar so it can react to the pull.
        twitterRefreshHeaderView.setTitleView(toolbar);
        final RelativeLayout layoutLine = (RelativeLayout) toolbar.findViewById(R.id.layoutLine);
        final GradientTextView textViewTitle = (GradientTextView) toolbar.findViewById(R.id.textViewTitle);
        final GradientIconView imageViewMsg = (GradientIconView) toolbar.findViewById(R.id.toolbarHomeMsg);
        final GradientIconView imageViewScan = (GradientIconView) toolbar.findViewById(R.id.toolbarHomeScan);
        // Slider and toolbar heights are only known after layout, so the scroll listener is
        // installed from the first global layout pass.
        slider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so moveHeight is computed once
                // and the scroll listener is attached only once.
                slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: a slider 500 px tall with a 150 px toolbar gives moveHeight 300, so the
                // toolbar becomes opaque 50 px before the slider's bottom edge reaches it.
                moveHeight = slider.getHeight() - toolbar.getHeight() - 50;
                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // At the top or when overscrolled (y <= 0), the toolbar background, the
                        // divider line, the title and both icons are fully transparent.
                        if (y <= 0) {
                            toolbar.setVisibility(View.VISIBLE);
                            toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb(0, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(0);
                            imageViewMsg.setIconAlpha(0);
                            imageViewScan.setIconAlpha(0);
                        } else if (y > 0 && y <= moveHeight) {
                            toolbar.setVisibility(View.VISIBLE);
                            // Opacity grows linearly with scroll. With moveHeight 300 and y 150,
                            // scale is 0.5 and the background alpha is 127 after truncating 127.5.
                            float scale = (float) y / moveHeight;
                            float alpha = 255 * scale;
                            toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb((int) alpha, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(scale);
                            imageViewMsg.setIconAlpha(scale);
                            imageViewScan.setIconAlpha(scale);
                        } else {
                            // Beyond moveHeight everything is held fully opaque, so fast scrolls
                            // past the threshold never leave a half-faded toolbar.
                            toolbar.setVisibility(View.VISIBLE);
                            toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb(255, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(1);
                            imageViewMsg.setIconAlpha(1);
                            imageViewScan.setIconAlpha(1);
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    class MainInitAsyncTask extends AsyncTask<List<MainEntryModel>, Integer, Void> {

        @Override
        protected Void doInBackground(List<MainEntryModel>... params) {
            publishProgress(0);

            // A new list is assigned on the background thread; the refresh listener on the UI
            // thread reads this same field.
            menuModelList = new ArrayList<MainEntryModel>();
            menuModelList.clear();


            int length = params[0].size();
            for (int i = 0; i < length; i++) {
                // Entries are cloned, so padding and adapter use never change the activity's own
                // list.
                menuModelList.add((MainEntryModel) params[0].get(i).clone());
            }

            //获取页数
            double pageCount = menuModelList.size() * 1.0 / menuPageSize;
            // Pages round up; for example 10 entries at 8 per page give 2 pages, and 3 entries
            // give 1.
            menuPageCount = (int) Math.ceil(pageCount);

            //填充空数据
            int count = 0;
            // With four or fewer entries the list is padded to exactly four, a single row; for
            // example 3 entries become 4.
            if (menuModelList.size() <= menuPageSize / 2) {
                count = menuPageSize / 2 - menuModelList.size();
            } else {
                // For more than four entries, count is the size modulo the full capacity of all
                // pages. For example, 10 entries and 2 pages give 10 % 16 = 10 padding models,
                // while exactly 16 entries give 0.
                count = menuModelList.size() % (menuPageCount * menuPageSize);
            }
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    MainEntryModel model = new MainEntryModel();
                    menuModelList.add(model);
                }
            }
            publishProgress(100);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            menuGridViewList = new ArrayList<GridView>();
            //将数据填充到view
            for (int i = 0; i < menuPageCount; i++) {
                GridView gridView =
                        (GridView) inflater.inflate(R.layout.view_home_menu_gridview, viewPagerMenu, false);
                HomeMenuGridViewAdapter adapter =
                        new HomeMenuGridViewAdapter(getActivity(), menuModelList, i, menuPageSize);
                gridView.setAdapter(adapter);
                gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
                menuGridViewList.add(gridView);
                // Dots are inflated only when there are two or more pages, so a single page leaves
                // the indicator empty and hidden.
                if (menuPageCount > 1) {
                    menuIndicator.addView(inflater.inflate(R.layout.view_home_menu_indicator, null));
                }
            }

            ViewGroup.LayoutParams menuVpParams = viewPagerMenu.getLayoutParams();
            // The pager's height is set from the padded size: one item row for four or fewer
            // models, otherwise two rows.
            if (menuModelList.size() <= 4) {
                menuVpParams.height = (int) getResources().getDimension(R.dimen.main_menu_item_height);
            } else {
                menuVpParams.height = (int) (getResources().getDimension(R.dimen.main_menu_item_height) * 2);
            }
            viewPagerMenu.setLayoutParams(menuVpParams);
            //将GridView绑定到viewPager适配器，并绑定到viewPager进行显示
            HomeMenuViewPagerAdapter viewPagerAdapter = new HomeMenuViewPagerAdapter(menuGridViewList);
            viewPagerMenu.setAdapter(viewPagerAdapter);
            //如果菜单多于1页,显示指示器

            //页面切换时更新指示器
            if (menuIndicator.getChildCount() > 1) {
                // The first dot is marked as current, matching the pager's starting page.
                menuIndicator.setVisibility(View.VISIBLE);
                View item = menuIndicator.getChildAt(0);
                View imageView = item.findViewById(R.id.imageView);
                imageView.setBackgroundResource(R.drawable.ico_circle_blue);

                // A listener is added on every rebuild of the menu pages. Each selection turns the
                // previously recorded dot gray and the new one blue, then stores the new position;
                // null checks skip dots that do not exist.
                viewPagerMenu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        //将当前指示器修改为灰色
                        View item = menuIndicator.getChildAt(menuPageCurrentPageIndex);
                        if (item != null) {
                            View imageView = item.findViewById(R.id.imageView);
                            imageView.setBackgroundResource(R.drawable.ico_circle_gray);
                        }
                        //将选中的指示器修改为蓝色
                        item = menuIndicator.getChildAt(position);
                        if (item != null) {
                            View imageView = item.findViewById(R.id.imageView);
                            imageView.setBackgroundResource(R.drawable.ico_circle_blue);
                        }
                        //记录当前切换到的页
                        menuPageCurrentPageIndex = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                menuIndicator.setVisibility(View.GONE);
            }
        }
    }
}
