/*
 * Tests the mine tab inside HomeActivity under Robolectric against a stub server, first logged out
 * and then after TestSupport.login. mine builds a fresh HomeActivity and switches to the mine tab.
 * assertOpens clicks a view and reads the next activity started on the application, and imageOf
 * reads which drawable resource an ImageView was built from. The logout test opens the family list
 * and account settings alongside home, then logs out from settings. It checks that the family list
 * finishes and that the mine tab shows its logged-out views after it is resumed.
 */
package com.neusoft.ihrss.shandong.linyi.home;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.aboutus.FeedbackActivity;
import com.neusoft.ihrss.shandong.linyi.account.AccountSettingActivity;
import com.neusoft.ihrss.shandong.linyi.account.FaceLoginActivity;
import com.neusoft.ihrss.shandong.linyi.account.RegisterActivity;
import com.neusoft.ihrss.shandong.linyi.address.AddressManagementActivity;
import com.neusoft.ihrss.shandong.linyi.coupon.CouponCenterActivity;
import com.neusoft.ihrss.shandong.linyi.favorite.FavoriteActivity;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivity;
import com.neusoft.ihrss.shandong.linyi.insurance.InsurancePwdEntryActivity;
import com.neusoft.ihrss.shandong.linyi.message.MessageCategoryListActivity;
import com.neusoft.ihrss.shandong.linyi.orderscan.ScannerActivity;
import com.neusoft.ihrss.shandong.linyi.settings.SettingsActivity;
import com.neusoft.ihrss.shandong.linyi.siquery.SiBaseQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab logged out and logged in, each row's screen, the badge, and the logout. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Replaced by each call to mine, so every test starts from a new activity.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private View mine() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.radioMine).performClick();
        return home.findViewById(R.id.layoutNameAndScore).getRootView();
    }

    private void assertOpens(int rowId, Class<?> screen) {
        home.findViewById(rowId).performClick();
        // Reads the started intent from the application's shadow, and the next intent must exist
        // and name the expected screen.
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private int imageOf(int id) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so the test
        // can tell the default picture from the others.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loggedOutOffersLoginAndRegister() {
        mine();
        // Logged out, the login button shows, the user info block is hidden, and the plain user
        // picture is used.
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonLogin).getVisibility());
        assertEquals(home.getString(R.string.accinfo_not_login), ((TextView) home.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.layoutUserInfo).getVisibility());
        assertEquals(R.drawable.pic_user, imageOf(R.id.imageViewName));
        // The login button, the avatar and the family row all lead to login; register opens its
        // own screen.
        assertOpens(R.id.buttonLogin, FaceLoginActivity.class);
        assertOpens(R.id.imageViewName, FaceLoginActivity.class);
        assertOpens(R.id.buttonRegister, RegisterActivity.class);
        assertOpens(R.id.layoutFamilyMember, FaceLoginActivity.class);
    }

    @Test
    public void loggedInShowsTheUserAndEveryRowOpensItsScreen() {
        // Logs in with an ID number, which the tab shows masked as 3713, ten stars, then 0013.
        TestSupport.login("371302198503120013", "abc123");
        mine();
        // The badge appearing shows that the logged-in data has arrived before the other views are
        // read.
        waitFor("the unread badge", () -> home.findViewById(R.id.imageViewMsgCenterBadge).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.buttonLogin).getVisibility());
        assertEquals("3713**********0013", ((TextView) home.findViewById(R.id.textViewUserName)).getText().toString());
        assertEquals("张伟", ((TextView) home.findViewById(R.id.textViewNickName)).getText().toString());
        assertEquals("临沂社保", ((TextView) home.findViewById(R.id.textViewSiType)).getText().toString());
        // The level and avatar pictures come from the logged-in user's data: level 0 and the male
        // picture.
        assertEquals(R.drawable.pic_user_level_0, imageOf(R.id.imageViewLevel));
        assertEquals(R.drawable.pic_man, imageOf(R.id.imageViewName));
        // u1001 may query clinic records, so the row shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutBaseQuery).getVisibility());

        assertOpens(R.id.layoutFamilyMember, InsuranceManagementActivity.class);
        assertOpens(R.id.layoutSiPwd, InsurancePwdEntryActivity.class);
        assertOpens(R.id.layoutCouponCenter, CouponCenterActivity.class);
        assertOpens(R.id.layoutAddress, AddressManagementActivity.class);
        assertOpens(R.id.layoutOrders, OrderManagementActivity.class);
        assertOpens(R.id.layoutMyFavorite, FavoriteActivity.class);
        assertOpens(R.id.layoutBaseQuery, SiBaseQueryActivity.class);
        assertOpens(R.id.layoutMsgCenter, MessageCategoryListActivity.class);
        assertOpens(R.id.layoutFeedback, FeedbackActivity.class);
        assertOpens(R.id.layoutSettings, SettingsActivity.class);
        assertOpens(R.id.textViewAccLabel, AccountSettingActivity.class);
        assertOpens(R.id.imageViewName, AccountSettingActivity.class);
        // Scan is started for a result, so it is read from the activity's result queue rather than
        // through assertOpens.
        home.findViewById(R.id.layoutScan).performClick();
        assertEquals(ScannerActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Both phone rows open the dialler on 12333 with ACTION_DIAL rather than placing a call.
        for (int tel : new int[]{R.id.layoutTel, R.id.layoutTel2}) {
            home.findViewById(tel).performClick();
            Intent dial = shadowOf(home.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:12333", dial.getDataString());
        }
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheFamilyList() {
        TestSupport.login("371302198503120013", "abc123");
        mine();
        // The family list is opened only so the test can check that the logout broadcast finishes
        // it.
        Activity family = Robolectric.buildActivity(InsuranceManagementActivity.class,
                new Intent().putExtra("isSelectMode", false)).setup().get();
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        settings.findViewById(R.id.buttonLogout).performClick();
        // The logout takes effect during the click: the session ends and the settings screen
        // finishes with no wait.
        assertFalse(LoginModel.hasLogin());
        assertTrue(settings.isFinishing());
        // The family list finishes asynchronously, after the broadcast is delivered.
        TestSupport.waitFor("the broadcast", family::isFinishing);

        // The third fragment in home's manager is resumed by hand, and the asserts after it expect
        // the mine tab's logged-out views, so its resume must read the ended session.
        home.getSupportFragmentManager().getFragments().get(2).onResume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonLogin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.imageViewMsgCenterBadge).getVisibility());
    }
}
