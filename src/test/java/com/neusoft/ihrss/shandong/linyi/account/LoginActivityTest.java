package com.neusoft.ihrss.shandong.linyi.account;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginAgent;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginManager;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Password login and the account history. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int executed;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String toastAfterLogin(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.autoCompleteTextViewAcc)).setText(account);
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordLoginChecksTheFieldsAndTheServerAnswer() {
        LoginManager.run(app, new LoginAgent() {
            @Override
            public void execute() {
                executed++;
            }
        });
        LoginActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals(app.getString(R.string.error_account_no_idcard_pwd), toastAfterLogin(activity, "", ""));
        assertEquals(app.getString(R.string.error_account_no_pwd), toastAfterLogin(activity, "13800000001", ""));
        assertEquals(app.getString(R.string.error_account_no_idcard), toastAfterLogin(activity, "", "abc123"));

        toastAfterLogin(activity, "13800000001", "wrong1");
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginModel.hasLogin());

        toastAfterLogin(activity, "13800000001", "abc123");
        waitFor("the login", LoginModel::hasLogin);
        assertEquals("13800000001", LoginModel.getLoginAccount());
        assertEquals(1, executed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyShowsThreeMaskedAccountsToPickOrClear() {
        AppGlobalHelper.setSharePref(app, "pref_history", "13800000009,371302198503120013,13800000002,13800000003");
        LoginActivity activity = open();
        EditText account = (EditText) activity.findViewById(R.id.autoCompleteTextViewAcc);
        ListView list = (ListView) activity.findViewById(R.id.listViewHistory);
        assertEquals("138****0009", account.getText().toString());

        activity.findViewById(R.id.imageHistory).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3713**********0013", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("3713**********0013", account.getText().toString());

        activity.findViewById(R.id.imageDelPhoneNo).performClick();
        assertEquals("", account.getText().toString());

        // A picked account is sent unmasked.
        activity.findViewById(R.id.imageHistory).performClick();
        shadowOf(list).performItemClick(1);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.editTextPwd)).setText("abc123");
        activity.findViewById(R.id.buttonLogin).performClick();
        waitFor("the login", LoginModel::hasLogin);
        assertEquals("371302198503120013", LoginModel.getLoginAccount());
    }
}
