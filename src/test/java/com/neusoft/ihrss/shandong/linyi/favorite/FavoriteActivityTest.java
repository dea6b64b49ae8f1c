/*
 * Checks the favourites screen under Robolectric against a stub server by clicking its four tabs
 * and counting the rows in the list each one shows. tab clicks a tab, lets the main looper run,
 * and waits for an exact row count; pull, rows, text and idle are reused from
 * DepartmentActivityTest. One test logs in an account with favourites and pages through products
 * and shops. The other logs in an account with none, checks each tab's empty view, then adds two
 * shop favourites straight into the stub's favorites table and pulls to refresh to show them.
 */
package com.neusoft.ihrss.shandong.linyi.favorite;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.idle;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.pull;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.rows;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** My favourites: four tabs of hospitals, doctors, products and shops (the last two page by page); none shows the empty views, which pull to refresh like a full list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /**
     * Tab views in the order that the index passed to tab() selects.
     */
    private static final int[] TABS = {R.id.textViewTabHospital, R.id.textViewTabDoctor, R.id.textViewTabProduct, R.id.textViewTabStore};

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** Shows the tab and returns its list once the load has come back. */
    private static PullToRefreshListView tab(FavoriteActivity activity, int tab, final int rows) {
        // The wait ends only on an exact match, not on at least that many rows, so a tab that
        // loads too many rows keeps waiting just like one that loads too few.
        activity.findViewById(TABS[tab]).performClick();
        idle();
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.listView);
        waitFor("tab " + tab, () -> rows(list) == rows);
        idle();
        return list;
    }

    @Test
    public void fourTabsOfFavourites() {
        TestSupport.login("13800000001", "abc123");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        PullToRefreshListView hospitals = tab(activity, 0, 1);
        // Children are read by index: child 1 is checked with one hospital row and child 2 with
        // two doctor rows, so the row being checked sits at the row count.
        assertEquals("临沂市第一医院", text(hospitals.getRefreshableView().getChildAt(1), R.id.textViewName));
        PullToRefreshListView doctors = tab(activity, 1, 2);
        assertEquals("临沂市中医院 心血管内科", text(doctors.getRefreshableView().getChildAt(2), R.id.textViewDept));

        // Products load 10 rows; pulling up (false) adds a second page for 12, and pulling down
        // (true) goes back to the first 10.
        final PullToRefreshListView products = tab(activity, 2, 10);
        pull(products, false);
        waitFor("the second page of products", () -> rows(products) == 12);
        pull(products, true);
        waitFor("the first page of products", () -> rows(products) == 10);
        // Shops also start at 10, and their second page adds just one row for 11.
        final PullToRefreshListView shops = tab(activity, 3, 10);
        pull(shops, false);
        waitFor("the second page of shops", () -> rows(shops) == 11);

        // back on a tab, its list is loaded again
        tab(activity, 0, 1);
    }

    @Test
    public void noFavouritesShowTheEmptyViewsThatPullToRefresh() {
        // An account with no favourites, so every tab loads zero rows.
        TestSupport.login("13800000002", "pass888");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Holds the last tab's empty view, the shops tab that stays selected, so the test can
        // check it hides after the pull.
        View empty = null;
        for (int i = 0; i < TABS.length; i++) {
            tab(activity, i, 0);
            final View shown = activity.findViewById(R.id.emptyView);
            waitFor("the empty view of tab " + i, () -> shown.getVisibility() == View.VISIBLE);
            empty = shown;
        }

        // the empty shop tab, pulled down, shows the shops added meanwhile
        for (int id = 601; id <= 602; id++) {
            // Each favourite has the account's uid, a type and a nested item; the test expects
            // these rows to show for the account logged in above.
            Map<String, Object> shop = new HashMap<>();
            shop.put("id", id);
            shop.put("name", "药店" + id);
            Map<String, Object> favourite = new HashMap<>();
            favourite.put("uid", "u1002");
            favourite.put("type", "shop");
            favourite.put("item", shop);
            server.db.table("favorites").add(favourite);
        }
        final PullToRefreshListView shops = (PullToRefreshListView) activity.findViewById(R.id.listView);
        // The shops tab is still selected, so pulling down reloads it from the table that now
        // holds the two new rows.
        TestSupport.pull(shops, true);
        waitFor("the pulled shops", () -> rows(shops) == 2);
        // Once rows arrive, the empty view is hidden rather than just covered.
        assertEquals(View.GONE, empty.getVisibility());
    }
}
