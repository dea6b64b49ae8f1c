/*
 * Saves one person as both the own and the selected person, checks that the stored preference text
 * does not contain the name, and checks that it still reads back as the same person. Altered
 * ciphertext must read back as no person.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.neusoft.ihrss.shandong.linyi.core.helper.AppGlobalHelper;
import com.neusoft.ihrss.shandong.linyi.insurance.data.PersonInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cached persons are stored DES-encrypted and read back whole. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceUtilsTest {

    @Test
    public void desRoundTrip() {
        Application app = RuntimeEnvironment.getApplication();
        PersonInfoEntity p = new PersonInfoEntity();
        p.setId("p1");
        p.setName("张伟");
        p.setAuth(true);
        InsuranceUtils.saveSelf(app, p);
        InsuranceUtils.saveInsurance(app, p);

        // Read directly from the preferences to see the stored form rather than the decoded one.
        String stored = AppGlobalHelper.getSharePrefStr(app, "pref_self_person_null");
        assertFalse(stored.contains("张伟"));
        PersonInfoEntity self = InsuranceUtils.getSelf(app);
        assertEquals("张伟", self.getName());
        assertEquals(true, self.isAuth());

        // Text that does not decrypt reads as no person.
        AppGlobalHelper.setSharePref(app, "pref_selected_insurance_null", "x" + stored);
        // The own person's ciphertext with an extra leading character, written under the selected
        // person's key, no longer decrypts, so the getter returns null.
        assertNull(InsuranceUtils.getInsurance(app));
    }
}
