/*
 * Exercises HomeActivity under Robolectric against a stub server. It covers the loaded home data,
 * the screen each banner, menu entry, card and toolbar tap opens, the one-time notice, pull to
 * refresh as the banner table shrinks, what changes after a login, and the interact tab's web
 * page. start builds the activity and waits until the menu adapter, news items and notice are all
 * present. Taps made by tapEntry, tapBanner or direct clicks start activities, which next and
 * assertOpens read back. next looks at the activity's started intents first and then the
 * application's, so a screen started from either context is found.
 */
package com.neusoft.ihrss.shandong.linyi.home;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.account.FaceLoginActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceQrListActivity;
import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.JTJAppSiWebViewActivity;
import com.neusoft.ihrss.shandong.linyi.main.AdContentActivity;
import com.neusoft.ihrss.shandong.linyi.message.MessageCategoryListActivity;
import com.neusoft.ihrss.shandong.linyi.orderscan.ScannerActivity;
import com.neusoft.ihrss.shandong.linyi.store.StoreListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The home tab: its data, each tap's screen, pull to refresh, the login reload, and the interact tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private StubServer server;
    /**
     * Shared by every helper; set by start or built directly in tests that need no wait.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private void start() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // All three must hold, since the menu, news and notice can arrive separately.
        waitFor("the home data", () -> ((ViewPager) home.findViewById(R.id.viewPagerMenu)).getAdapter() != null
                && ((ViewGroup) home.findViewById(R.id.viewFlipperNews)).getChildCount() > 0
                && home.findViewById(R.id.layoutReadme).getVisibility() == View.VISIBLE);
    }

    /**
     * Moves the main looper clock forward, running any tasks posted with delays up to then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts child views, used for indicator dots that match the number of banners or menu pages.
     */
    private int count(int id) {
        return ((ViewGroup) home.findViewById(id)).getChildCount();
    }

    /** Taps the entry with this title in a menu page or the card panel. */
    private void tapEntry(int pagerId, int page, String title) {
        ViewPager pager = (ViewPager) home.findViewById(pagerId);
        // Jumps to the page without animation, then idles 100 ms so its grid is laid out before
        // the search.
        pager.setCurrentItem(page, false);
        idle(100);
        // Searches every page the pager currently holds, not just the current one, and clicks the
        // first entry whose title matches; no match fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            AdapterView<?> grid = (AdapterView<?>) pager.getChildAt(i);
            for (int j = 0; j < grid.getChildCount(); j++) {
                View item = grid.getChildAt(j);
                // contentEquals compares the text whatever CharSequence type getText returns.
                if (title.contentEquals(((TextView) item.findViewById(R.id.textViewTitle)).getText())) {
                    item.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private Intent next() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent != null ? intent : shadowOf(home.getApplication()).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, String urlEnd) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (urlEnd != null) {
            // AdContentActivity carries its address under "AdContentUrl" and other screens under
            // "url"; only the end is compared, so the base address is not checked.
            String url = intent.getStringExtra(screen == AdContentActivity.class ? "AdContentUrl" : "url");
            assertTrue(url, url.endsWith(urlEnd));
        }
    }

    private void tapBanner(int position) {
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        // Moves the slider to the position first, because only the current slider's view is
        // clicked.
        slider.setCurrentPosition(position);
        slider.getCurrentSlider().getView().performClick();
    }

    @Test
    public void startShowsTheHomeTabAndEachTapOpensItsScreen() {
        start();
        // Two banners give two indicator dots; the menu has two pages; the first card page holds
        // six entries.
        assertEquals(2, count(R.id.slider_indicator));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPagerMenu)).getAdapter().getCount());
        assertEquals(2, count(R.id.menu_indicator));
        assertEquals(6, ((AdapterView<?>) ((ViewPager) home.findViewById(R.id.viewPagerMulti)).getChildAt(0)).getCount());
        assertTrue(((TextView) home.findViewById(R.id.textViewReadme)).getText().toString().startsWith("本周六"));
        // The unread badge stays hidden while logged out.
        assertEquals(View.GONE, home.findViewById(R.id.toolbarMsgBadge).getVisibility());

        tapBanner(0);
        assertOpens(AdContentActivity.class, "/cmcl/ad/card-guide.html");
        tapBanner(1);
        // The second banner's screen is only started after a further lookup, so the test waits for
        // it instead of reading it at once.
        waitFor("the function of the banner's id", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertOpens(JTJAppSiWebViewActivity.class, "/cmcl/hudong/view/register.html");

        tapEntry(R.id.viewPagerMenu, 0, "养老保险");
        assertOpens(JTJAppSiWebViewActivity.class, "/ggfw/wechat/view/query/pension.html");
        tapEntry(R.id.viewPagerMenu, 1, "养老金测算");
        // An entry that is not open shows a toast and starts no screen.
        assertEquals(home.getString(R.string.main_title_not_open), ShadowToast.getTextOfLatestToast());
        tapEntry(R.id.viewPagerMenu, 1, "药店");
        assertOpens(StoreListActivity.class, null);
        tapEntry(R.id.viewPagerMulti, 0, "社保卡进度");
        assertOpens(JTJAppSiWebViewActivity.class, "/ggfw/wechat/view/cardCenter/view/cardProcess.html");
        tapEntry(R.id.viewPagerMulti, 0, "电子社保卡");
        // While logged out, the e-card entry, scan and messages all lead to FaceLoginActivity;
        // after login they open their own screens.
        assertOpens(FaceLoginActivity.class, null);

        home.findViewById(R.id.layoutNews).performClick();
        assertOpens(SiNewsActivity.class, null);
        home.findViewById(R.id.imageViewMultiSearch).performClick();
        assertOpens(JTJAppSiWebViewActivity.class, "/cmcl/hudong/view/zonghelan.html");
        home.findViewById(R.id.toolbarHomeScan).performClick();
        assertOpens(FaceLoginActivity.class, null);
        home.findViewById(R.id.toolbarHomeMsg).performClick();
        assertOpens(FaceLoginActivity.class, null);

        // The notice is shown once: a second start does not show it again.
        home.findViewById(R.id.imageViewReadme).performClick();
        // Closing the notice hides it, and the new activity below must not show it again.
        assertEquals(View.GONE, home.findViewById(R.id.layoutReadme).getVisibility());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the home data", () -> ((ViewGroup) home.findViewById(R.id.viewFlipperNews)).getChildCount() > 0);
        // Gives the second activity time to show the notice if it were going to.
        idle(500);
        assertEquals(View.GONE, home.findViewById(R.id.layoutReadme).getVisibility());
    }

    @Test
    public void pullRefreshesAndLoginReloads() {
        start();
        // One banner left, then none: the reply then has no banner list.
        server.db.table("banners").remove(1);
        // Pulling down reloads the banners from the table with one fewer row.
        TestSupport.pull(home.findViewById(R.id.swipeLoadView), true);
        waitFor("one banner", () -> count(R.id.slider_indicator) == 1);
        server.db.table("banners").clear();
        TestSupport.pull(home.findViewById(R.id.swipeLoadView), true);
        // The dot count is not expected to change here, so the wait is on the refresh ending
        // instead.
        waitFor("the refresh to end", () -> !((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) home.findViewById(R.id.swipeLoadView)).isRefreshing());
        assertEquals(1, count(R.id.slider_indicator));

        // Logging in while home is open must reload it in place and bring up the badge.
        TestSupport.login("13800000001", "abc123");
        waitFor("the unread badge", () -> home.findViewById(R.id.toolbarMsgBadge).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.toolbarHomeMsg).performClick();
        assertOpens(MessageCategoryListActivity.class, null);
        home.findViewById(R.id.toolbarHomeScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started for a result with request code 11.
        assertEquals(11, scan.requestCode);
        tapEntry(R.id.viewPagerMulti, 0, "电子社保卡");
        assertOpens(InsuranceQrListActivity.class, null);
    }

    @Test
    public void interactTabShowsItsPage() {
        start();
        home.findViewById(R.id.radioInteract).performClick();
        // The interact tab is page 1 of the home pager; its web view is added only after the tab
        // is chosen.
        ViewGroup tab = (ViewGroup) ((ViewPager) home.findViewById(R.id.viewPagerHome)).getChildAt(1);
        waitFor("the interact page", () -> tab.getChildCount() > 0 && tab.getChildAt(0) instanceof WebView);
        assertTrue(shadowOf((WebView) tab.getChildAt(0)).getLastLoadedUrl().endsWith("/cmcl/hudong/view/12333hudong.html"));
    }

    @Test
    public void interactTabTappedAtOnceOpensItsPageOnce() {
        // The tab is tapped straight away, without start's wait, and after two seconds the page
        // must still hold exactly one child.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.radioInteract).performClick();
        idle(2000);
        assertEquals(1, ((ViewGroup) ((ViewPager) home.findViewById(R.id.viewPagerHome)).getChildAt(1)).getChildCount());
    }
}
