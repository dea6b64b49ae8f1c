/*
 * Robolectric tests of the registration form and the agreement links. The first test submits the
 * form again and again, filling one field at a time, and expects the toast for the next unmet
 * check. That gives a fixed order: name, ID, ID validity, phone, phone format, password,
 * confirmation, match, password rule, agreement. It then picks an insurance type through the list
 * screen's result, registers and expects the automatic login. The second test taps each agreement
 * link, follows the intent into UserAgreementActivity and fetches the page over HTTP to check its
 * text.
 */
package com.neusoft.ihrss.shandong.linyi.account;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.insurance.InsuranceSiTypeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Registration (its checks, the insurance type, the login that follows) and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the toast right after the click, which suits the local checks; the server's answers
     * are awaited with waitFor instead.
     */
    private String register(Activity activity) {
        activity.findViewById(R.id.buttonRegister).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerChecksTheFormThenLogsIn() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView sitype = (TextView) activity.findViewById(R.id.textViewSitype);
        // The default insurance type loads asynchronously; the form is only used once it shows.
        waitFor("the insurance types", () -> "临沂社保".equals(sitype.getText().toString()));

        assertEquals(app.getString(R.string.activity_register_name_hint), register(activity));
        set(activity, R.id.editTextName, "王芳");
        assertEquals(app.getString(R.string.insurance_addmod_idcard_hint0), register(activity));
        set(activity, R.id.editTextIDCard, "371302199001010021");
        // The first ID is refused as invalid. The same number ending in a lower-case x passes, and
        // the login later reports it with an upper-case X.
        assertEquals(app.getString(R.string.insurance_data_err_idcard), register(activity));
        set(activity, R.id.editTextIDCard, "37130219900101002x");
        assertEquals(app.getString(R.string.error_account_no_phone), register(activity));
        set(activity, R.id.editTextPhoneNo, "1380000");
        // A 7-digit phone fails the format check, and the 11-digit one passes.
        assertEquals(app.getString(R.string.error_account_error_phone), register(activity));
        set(activity, R.id.editTextPhoneNo, "13800000004");
        assertEquals(app.getString(R.string.error_account_no_pwd), register(activity));
        set(activity, R.id.editTextPwd, "abc");
        assertEquals(app.getString(R.string.error_account_no_repwd), register(activity));
        set(activity, R.id.editTextPwdConfirm, "abd");
        assertEquals(app.getString(R.string.error_account_diff_pwd), register(activity));
        set(activity, R.id.editTextPwdConfirm, "abc");
        // Matching passwords of "abc" still fail the password rule, and "wang2024" passes it.
        assertEquals(app.getString(R.string.error_account_rule_pwd), register(activity));
        set(activity, R.id.editTextPwd, "wang2024");
        set(activity, R.id.editTextPwdConfirm, "wang2024");
        assertEquals("请先阅读并同意用户服务协议及隐私政策", register(activity));

        // The insurance type is picked from the list screen.
        activity.findViewById(R.id.textViewSitype).performClick();
        // The type field starts the list screen for a result with request code 2. The list holds
        // two types; picking item 1 finishes it, and its result is handed back by hand to set 自费.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        InsuranceSiTypeListActivity list = Robolectric.buildActivity(InsuranceSiTypeListActivity.class, pick.intent).setup().get();
        ListView types = (ListView) list.findViewById(R.id.listViewSitype);
        waitFor("the type list", () -> types.getAdapter().getCount() == 2);
        shadowOf(types).performItemClick(1);
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("自费", sitype.getText().toString());

        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        register(activity);
        // Success shows its toast and closes the form, then a session follows for the new ID, with
        // the chosen type in the auth extra.
        waitFor("the registration", () -> app.getString(R.string.activity_register_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        waitFor("the login", LoginModel::hasLogin);
        assertEquals("37130219900101002X", LoginModel.getLoginAccount());
        assertEquals("自费", LoginModel.readAuthExtra().getSiTypeName());

        // Submitting the same data again is refused because the ID or phone is already registered.
        register(activity);
        waitFor("the second registration", () -> "该身份证号或手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the link at the offset as a touch does: the span gets the click, then the view. */
    private static void tap(TextView view, int offset) {
        ((Spanned) view.getText()).getSpans(offset, offset, ClickableSpan.class)[0].onClick(view);
        // The span is found with getSpans at that one offset, and [0] fails at once if no link
        // covers it. performClick follows, so a test also sees whatever the plain view click does
        // after the link.
        view.performClick();
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        FaceLoginActivity face = Robolectric.buildActivity(FaceLoginActivity.class).setup().get();
        TextView rule = (TextView) face.findViewById(R.id.textViewRule);
        String[][] pages = {{"用户服务协议", "/license/license.htm"}, {"用户隐私政策", "/license/linyi_privacy.html"}};
        // Offsets 10 and 19 fall inside the two links in the rule text, matching pages[0] and
        // pages[1].
        int[] offsets = {10, 19};
        for (int i = 0; i < 2; i++) {
            tap(rule, offsets[i]);
            Intent intent = shadowOf(face).getNextStartedActivity();
            assertEquals(pages[i][0], intent.getStringExtra("title"));
            assertTrue(intent.getStringExtra("url").endsWith(pages[i][1]));

            // The page shows the intent's title in its action bar and loads the intent's URL into
            // its WebView. The same URL is then fetched, and the "\\A" delimiter reads the whole
            // body as one token to check that it contains the title.
            UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
            TextView title = (TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.textViewActionTitle);
            assertEquals(pages[i][0], title.getText().toString());
            WebView web = (WebView) page.findViewById(R.id.webViewAgreement);
            assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(pages[i][0]));
            }
        }
        // The links of all three screens open their page on the tap, and a tap beside them opens none.
        for (Activity screen : new Activity[]{face, Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(RegisterActivity.class).setup().get()}) {
            TextView text = (TextView) screen.findViewById(R.id.textViewRule);
            tap(text, offsets[0]);
            // Exactly one page starts per link tap: the click that follows on the view starts
            // nothing more.
            assertEquals(pages[0][0], shadowOf(screen).getNextStartedActivity().getStringExtra("title"));
            assertNull(shadowOf(screen).getNextStartedActivity());
            // A click on the text with no link under it starts no page.
            text.performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
