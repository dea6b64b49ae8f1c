/*
 * Drives GetCouponsActivity under Robolectric against the stub server, logged in as a test user,
 * through one run that builds on its own earlier steps. The run opens store "1", claims the coupon
 * at list position 1, then claims the coupon at position 2 twice while rewriting the server's
 * coupons and couponclaims tables to make it answer false and then refuse. It then removes a
 * coupon and pull-refreshes, and presses back. Each claim goes through claim(), which clears the
 * toasts and waits for the dialog to close, so the assertions that follow see only that claim's
 * outcome.
 */
package com.neusoft.ihrss.shandong.linyi.store.coupon;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.pull;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.coupon.data.CouponEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

/** A store's coupons: claiming one, a claim the server refuses or answers false, refresh, back, no store. */
@RunWith(RobolectricTestRunner.class)
public class GetCouponsActivityTest {

    /**
     * Handle on the stub server; the test edits server.db between claims to choose what the next
     * claim gets back.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The couponclaims record added below uses uid u1001, and the test expects the server to
        // treat it as this login's claim.
        TestSupport.login("13800000001", "abc123");
    }

    /**
     * Reads the CouponEntity held by the list's adapter, so this is the app's copy of the status,
     * not the server's; the test expects 1 for a coupon that is still unclaimed and 2 after a
     * claim succeeds.
     */
    private static int status(PullToRefreshListView list, int row) {
        return ((CouponEntity) list.getRefreshableView().getItemAtPosition(row)).getStatus();
    }

    /** Taps the coupon row and waits for the claim to come back. */
    private static void claim(PullToRefreshListView list, int row) {
        // Clears the toasts so that shownToastCount() and the latest toast text refer to this
        // claim alone; the check that no toast was shown depends on this.
        ShadowToast.reset();
        ListView real = list.getRefreshableView();
        // getChildAt takes a visible-child index, so passing the position works only while the
        // list is not scrolled.
        real.performItemClick(real.getChildAt(row), row, row);
        waitFor("the claim", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void claimsTheStoresCoupons() {
        // Without a storeid extra the screen closes at once, as the last step checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCouponsActivity.class).putExtra("storeid", "1");
        GetCouponsActivity coupons = Robolectric.buildActivity(GetCouponsActivity.class, intent).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) coupons.findViewById(R.id.couponsListView);
        waitFor("the coupons", () -> rows(list) == 2);

        // Claiming the coupon at position 1 shows the success string, marks the row as claimed,
        // and lowers coupon 11's remain on the server to 99.
        claim(list, 1);
        assertEquals(coupons.getString(R.string.activity_coupon_getcoupons_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, status(list, 1));
        assertEquals(99, server.db.find("coupons", "id", 11).get("remain"));

        // None left by the time of the tap: the server answers false.
        server.db.find("coupons", "id", 12).put("remain", 0);
        // The server answers false: no toast at all, and the row keeps status 1.
        claim(list, 2);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, status(list, 2));

        // Claimed elsewhere meanwhile: the server's message, and the list is read again.
        server.db.find("coupons", "id", 12).put("remain", 5);
        Map<String, Object> claimed = new LinkedHashMap<>();
        claimed.put("uid", "u1001");
        claimed.put("couponId", 12);
        server.db.table("couponclaims").add(claimed);
        // With remain back above zero, the existing claim record makes the server refuse, and its
        // message is shown as the toast text.
        claim(list, 2);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        waitFor("the coupons read again", () -> status(list, 2) == 2);

        // Drops the first coupon row on the server, so the pull-down refresh has to fetch the list
        // again to reach one row.
        server.db.table("coupons").remove(0);
        pull(list, true);
        waitFor("the refreshed coupons", () -> rows(list) == 1);

        // Back is the arrow in the action bar's custom view, not the system back key.
        coupons.getSupportActionBar().getCustomView().findViewById(R.id.imageViewActionBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(coupons).getResultCode());
        assertTrue(coupons.isFinishing());

        GetCouponsActivity none = Robolectric.buildActivity(GetCouponsActivity.class).setup().get();
        assertTrue(none.isFinishing());
    }
}
