/*
 * Drives the offline e-card screens under Robolectric against a stub server: it applies for an
 * offline code, resets its pay password, applies as a self-paying person, then unbinds, checking
 * the toast, the result intent and the stored data at each step. intent builds the launch extras,
 * submit fills up to three fields and waits for a toast, and result checks RESULT_OK and reads
 * back the returned person. The single test depends on its order: the reset and unbind screens are
 * opened with the person returned by the first apply. The p1 map is fetched once and checked again
 * after later steps, so those asserts read whatever the stub keeps in that same map object.
 */
package com.neusoft.ihrss.shandong.linyi.ecard;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** The offline-code screens: apply, reset the pay password, apply as self-paying, and unbind. */
@RunWith(RobolectricTestRunner.class)
public class LocalEcardActivitiesTest {

    /**
     * OFFLINE is accepted by the apply and unbind screens, and AUTH_CODE by the reset and
     * self-paying screens; each also serves as the wrong code on the other screens.
     */
    private static final String OFFLINE = "8866123456789012";
    private static final String AUTH_CODE = "SQ20240001";

    /**
     * Stub server whose db this test reads back after each successful submit.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Every test runs as this logged-in account.
        TestSupport.login("13800000001", "abc123");
    }

    /**
     * A null person is replaced by a new one with id p1 and relation "0", the id whose stub row is
     * looked up after the first apply.
     */
    private static Intent intent(int codeType, PersonInfoEntity person) {
        PersonInfoEntity p = person;
        if (p == null) {
            p = new PersonInfoEntity();
            p.setId("p1");
            p.setRelation("0");
        }
        return new Intent().putExtra("codeType", codeType).putExtra("personInfo", p);
    }

    /** Fills the fields, submits, and returns the toast. */
    private static String submit(Activity activity, String... values) {
        // Values fill these fields by position, so two values set the code and password and leave
        // the confirm field with its earlier text; a fourth value would go past the array and
        // throw.
        int[] ids = {R.id.editTextCode, R.id.editTextPwd, R.id.editTextPwdConfirm};
        for (int i = 0; i < values.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        // Without this reset, a toast from an earlier submit would end the wait at once.
        ShadowToast.reset();
        activity.findViewById(R.id.buttonSubmit).performClick();
        // The same wait covers the local validation toasts and the server's replies.
        waitFor("an answer", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static PersonInfoEntity result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (PersonInfoEntity) shadowOf(activity).getResultIntent().getSerializableExtra("PersonInfoEntity");
    }

    @Test
    public void applyResetApplySelfPayingAndUnbind() {
        Activity apply = Robolectric.buildActivity(LocalEcardOfflineActivity.class, intent(1, null)).setup().get();
        // Local checks come in order: empty code, empty password, empty confirm, mismatch, then a
        // five-digit password refused with insurance_pwd_change_err1; only the six-digit one below
        // reaches the server.
        assertEquals(apply.getString(R.string.insurance_pwd_off_err), submit(apply, ""));
        assertEquals(apply.getString(R.string.error_account_no_pwd), submit(apply, OFFLINE, ""));
        assertEquals(apply.getString(R.string.error_account_no_repwd), submit(apply, OFFLINE, "12345", ""));
        assertEquals(apply.getString(R.string.error_account_diff_pwd), submit(apply, OFFLINE, "12345", "12346"));
        assertEquals(apply.getString(R.string.insurance_pwd_change_err1), submit(apply, OFFLINE, "12345", "12345"));
        assertEquals("脱机密码或授权码错误", submit(apply, AUTH_CODE, "123456", "123456"));
        assertEquals("申领成功！", submit(apply, OFFLINE, "123456", "123456"));
        // A successful apply marks the person as authenticated, raises the level from l1 to l2 and
        // stores the password in the stub row.
        PersonInfoEntity applied = result(apply);
        assertEquals(true, applied.isAuth());
        assertEquals(LoginModel.UserLevel.l2, LoginModel.readUserLevel());
        Map<String, Object> p1 = server.db.find("persons", "id", "p1");
        assertEquals("123456", p1.get("payPassword"));

        // Reset uses codeType 2 with isApply false, and its empty-code toast is err2 rather than
        // the apply screen's err.
        Activity reset = Robolectric.buildActivity(LocalEcardOfflineActivity.class,
                intent(2, applied).putExtra("isApply", false)).setup().get();
        assertEquals(reset.getString(R.string.insurance_pwd_off_err2), submit(reset, "", "654321", "654321"));
        assertEquals(reset.getString(R.string.insurance_pwd_reset_success), submit(reset, AUTH_CODE, "654321", "654321"));
        assertEquals("p1", result(reset).getId());
        assertEquals("654321", p1.get("payPassword"));

        // The self-paying screen has only the code field filled; a single space still gets the
        // empty-code toast.
        Activity own = Robolectric.buildActivity(LocalEcardOfflineOwnActivity.class, intent(2, null)).setup().get();
        assertEquals(own.getString(R.string.insurance_pwd_off_err2), submit(own, " "));
        assertEquals("脱机密码或授权码错误", submit(own, OFFLINE));
        assertEquals("申领成功！", submit(own, AUTH_CODE));
        assertEquals(false, result(own).isSitype());
        assertEquals("999999999", LoginModel.readAuthExtra().getSiTypeCode());

        // Unbinding clears auth in both the result and the stub row, and the level drops back to
        // l1.
        Activity unbind = Robolectric.buildActivity(LocalEcardUnbindCodeActivity.class, intent(1, applied)).setup().get();
        assertEquals(unbind.getString(R.string.insurance_pwd_off_err), submit(unbind, ""));
        assertEquals("脱机密码或授权码错误", submit(unbind, "0000"));
        assertEquals("解除关联成功！", submit(unbind, OFFLINE));
        assertEquals(false, result(unbind).isAuth());
        assertEquals(false, p1.get("auth"));
        assertEquals(LoginModel.UserLevel.l1, LoginModel.readUserLevel());
    }
}
