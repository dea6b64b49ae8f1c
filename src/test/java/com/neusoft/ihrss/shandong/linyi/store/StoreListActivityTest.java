/*
 * Opens StoreListActivity against the test server and checks which store comes first, for a guest
 * and for a logged-in user with a saved address. The guest test changes the server's "stores"
 * table between pulls to check that a refresh loads again, that an empty answer shows the empty
 * view, and that tapping that view retries. Each button is checked by the activity it starts. The
 * order button leads a guest to FaceLoginActivity, and a user to OrderListActivity with initType
 * 0. rows and pull come from DepartmentActivityTest.
 */
package com.neusoft.ihrss.shandong.linyi.store;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.pull;
import static com.neusoft.ihrss.shandong.linyi.department.DepartmentActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.account.FaceLoginActivity;
import com.neusoft.ihrss.shandong.linyi.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.ihrss.shandong.linyi.function.address.AddressUtils;
import com.neusoft.ihrss.shandong.linyi.function.address.data.AddressEntity;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreEntity;
import com.neusoft.ihrss.shandong.linyi.store.drugcart.DrugCartActivity;
import com.neusoft.ihrss.shandong.linyi.store.drugsearch.DrugSearchActivity;
import com.neusoft.ihrss.shandong.linyi.store.order.OrderListActivity;
import com.neusoft.ihrss.shandong.linyi.store.storelist.StoreDetailListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The drug store: stores nearest the position (the located place, or the selected address), refresh, retry, cart badge, buttons. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        // No login happens here, so the first test runs as a guest and the second logs in itself.
        server = TestSupport.server();
    }

    private static PullToRefreshListView list(StoreListActivity store) {
        return (PullToRefreshListView) store.findViewById(R.id.storeListView);
    }

    private static String first(StoreListActivity store) {
        // Position 1 is the first store, because position 0 of the refreshable list is the pull
        // header.
        return ((StoreEntity) list(store).getRefreshableView().getItemAtPosition(1)).getName();
    }

    private static void assertOpens(StoreListActivity store, int id, Class<?> screen) {
        store.findViewById(id).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void guestGetsTheStoresNearestTheLocatedPlace() {
        StoreListActivity store = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        waitFor("the stores", () -> rows(list(store)) == 3);
        assertEquals("沂蒙大药房(沂蒙路店)", first(store));
        assertEquals(View.GONE, store.findViewById(R.id.fabCartCount).getVisibility());

        // After the table's first row is removed, a refresh gives 2 rows and a different first
        // store, which shows the refresh asked the server again.
        server.db.table("stores").remove(0);
        pull(list(store), true);
        waitFor("the refreshed stores", () -> rows(list(store)) == 2);
        assertEquals("仁和堂药店(滨河店)", first(store));

        // The rows are copied before clear() empties the same list object, so they can be put back
        // for the retry.
        List<Map<String, Object>> stores = new ArrayList<>(server.db.table("stores"));
        server.db.table("stores").clear();
        pull(list(store), true);
        View empty = store.findViewById(R.id.emptyView);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        server.db.table("stores").addAll(stores);
        empty.performClick();
        // Both conditions are needed: rows alone would not show that the empty view was hidden
        // after the retry.
        waitFor("the stores again", () -> rows(list(store)) == 2 && empty.getVisibility() == View.GONE);

        assertOpens(store, R.id.searchLayout, DrugSearchActivity.class);
        assertOpens(store, R.id.moreLink, StoreDetailListActivity.class);
        assertOpens(store, R.id.fabCart, DrugCartActivity.class);
        assertOpens(store, R.id.orderLayout, FaceLoginActivity.class);
    }

    @Test
    public void userGetsTheStoresNearestTheSelectedAddressAndTheCartBadge() {
        TestSupport.login("13800000001", "abc123");
        AddressEntity selected = new AddressEntity();
        // Only the aid is set on the saved address, and with it the first store differs from the
        // guest's.
        selected.setAid("a2");
        AddressUtils.saveAddress(org.robolectric.RuntimeEnvironment.getApplication(), selected);
        StoreListActivity store = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        waitFor("the stores", () -> rows(list(store)) == 3);
        assertEquals("仁和堂药店(滨河店)", first(store));
        TextView badge = (TextView) store.findViewById(R.id.fabCartCount);
        // The badge starts hidden, as it stays for the guest, and becomes visible with a count of
        // 3 once the cart is loaded.
        waitFor("the cart badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());

        store.findViewById(R.id.orderLayout).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail here instead of passing as 0.
        assertEquals(0, intent.getIntExtra("initType", -1));
    }
}
