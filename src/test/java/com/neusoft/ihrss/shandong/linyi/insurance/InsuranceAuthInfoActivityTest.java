/*
 * Follows a person who is not yet authenticated from the family list, in its default select mode,
 * into the authentication screen. From there it goes through the type picker, the password check
 * of the face fragment and the server update. Robolectric does not pass results or new intents
 * between activities by itself, so each hand-off is fed back by hand: the type list's result
 * through receiveResult, and the final intent through the family list controller's newIntent. A
 * second test checks that the screen closes when started without a person.
 */
package com.neusoft.ihrss.shandong.linyi.insurance;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivityTest.list;
import static com.neusoft.ihrss.shandong.linyi.insurance.InsuranceManagementActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** Real-name authentication from the family list: the type, the face fragment, and the hand-back by the intent action. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAuthInfoActivityTest {

    /**
     * Server handle from setUp; its db holds the person rows the test reads after the
     * authentication.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Each test runs logged in as the first account, whose family list holds three persons.
        TestSupport.login("13800000001", "abc123");
    }

    @Test
    public void pickTypeAuthenticateByFaceAndHandBack() {
        ActivityController<InsuranceManagementActivity> family = Robolectric.buildActivity(InsuranceManagementActivity.class).setup();
        // Select mode: someone not authenticated is authenticated first.
        list(family.get(), 3).getChildAt(1).performClick();
        // Child 0 of the list is the pull-to-refresh header, so child 1 clicked above is the first
        // person; the click starts the auth screen for result.
        ShadowActivity.IntentForResult auth = shadowOf(family.get()).getNextStartedActivityForResult();
        assertEquals(InsuranceAuthInfoActivity.REQUEST_CODE_AUTH, auth.requestCode);
        // The screen shows the person from the intent and starts with the default type, with the
        // action button and password block hidden.
        InsuranceAuthInfoActivity activity = Robolectric.buildActivity(InsuranceAuthInfoActivity.class, auth.intent).setup().get();
        assertEquals("张伟", text(activity.getWindow().getDecorView(), R.id.textViewName));
        assertEquals("自费", text(activity.getWindow().getDecorView(), R.id.editTextOrg));
        assertEquals(View.GONE, activity.findViewById(R.id.textButtonAction).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPwd).getVisibility());

        // Tapping the type field starts the type list for result.
        activity.findViewById(R.id.editTextOrg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Activity types = Robolectric.buildActivity(InsuranceSiTypeListActivity.class, pick.intent).setup().get();
        ListView typeList = (ListView) types.findViewById(R.id.listViewSitype);
        // The types load asynchronously, so the item click must wait until both are in the
        // adapter.
        waitFor("the types", () -> typeList.getAdapter().getCount() == 2);
        typeList.performItemClick(null, 0, 0);
        // The picker's result is handed back by hand, and the main looper is then idled so the
        // fragment swap triggered by the result runs before the checks below.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("临沂社保", text(activity.getWindow().getDecorView(), R.id.editTextOrg));
        // The new type's fragment takes the old one's place.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layoutFrame)).getChildCount());
        Fragment face = activity.getSupportFragmentManager().findFragmentByTag("AUTH_FRAGMENT");
        assertEquals(View.VISIBLE, face.getView().findViewById(R.id.layoutPwd).getVisibility());

        ((EditText) face.getView().findViewById(R.id.editTextPwd)).setText("246810");
        ((EditText) face.getView().findViewById(R.id.editTextPwdConfirm)).setText("246811");
        face.getView().findViewById(R.id.buttonFace).performClick();
        // A password and confirmation that differ are stopped with the mismatch message.
        assertEquals(activity.getString(R.string.error_account_diff_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) face.getView().findViewById(R.id.editTextPwdConfirm)).setText("246810");
        face.getView().findViewById(R.id.buttonFace).performClick();
        // The authentication request completes asynchronously, and the screen finishes once it has
        // succeeded.
        waitFor("the authentication", activity::isFinishing);
        assertEquals("认证成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> p1 = server.db.find("persons", "id", "p1");
        assertEquals(true, p1.get("auth"));
        // The server row now carries the authenticated flag, the confirmed password and a card
        // number.
        assertEquals("246810", p1.get("payPassword"));
        assertEquals("A10000001", p1.get("siCardNo"));
        // Authenticating the logged-in account's own person raises the stored user level to l2.
        assertEquals(LoginModel.UserLevel.l2, LoginModel.readUserLevel());

        // The person goes back to the family list by the action, and from there to its caller.
        Intent handBack = shadowOf(activity).getNextStartedActivity();
        // The hand-back is a started intent, not a result; resolving it through the package
        // manager shows it targets the family list.
        assertEquals(InsuranceManagementActivity.class.getName(),
                activity.getPackageManager().resolveActivity(handBack, 0).activityInfo.name);
        // Delivering it as a new intent to the waiting family list makes that list finish with the
        // now authenticated person as its result.
        family.newIntent(handBack);
        assertTrue(family.get().isFinishing());
        PersonInfoEntity selected = (PersonInfoEntity) shadowOf(family.get()).getResultIntent().getSerializableExtra("PersonInfoEntity");
        assertEquals("p1", selected.getId());
        assertTrue(selected.isAuth());
    }

    @Test
    public void withoutAPersonTheScreenCloses() {
        // Only create() runs, and that is enough, because the screen is already finishing when no
        // person extra is present.
        assertTrue(Robolectric.buildActivity(InsuranceAuthInfoActivity.class).create().get().isFinishing());
    }
}
