/*
 * Checks SiHomeFragment's lazy-load gate through Tab, whose init hooks do nothing and whose
 * lazyLoad only counts calls. The test sets isInit by hand rather than attaching the fragment. It
 * then toggles setUserVisibleHint: no load before init, one on the first visible hint after it,
 * none on later hints.
 */
package com.neusoft.ihrss.shandong.linyi.core.ui.activity.v4;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lazy-load gate: data loads once, only after the view is ready and the tab is visible. */
@RunWith(RobolectricTestRunner.class)
public class SiHomeFragmentTest {

    /**
     * Public and static, as a Fragment subclass must be to have a usable no-argument constructor.
     */
    public static class Tab extends SiHomeFragment {
        int loads;

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initEvent() {
        }

        @Override
        protected void lazyLoad() {
            loads++;
        }
    }

    @Test
    public void loadsOnceWhenReadyAndVisible() {
        Tab tab = new Tab();
        tab.setUserVisibleHint(true);
        assertEquals(0, tab.loads);

        // Marks the view as ready without running any lifecycle.
        tab.isInit = true;
        tab.setUserVisibleHint(false);
        assertEquals(0, tab.loads);
        tab.setUserVisibleHint(true);
        assertEquals(1, tab.loads);
        tab.setUserVisibleHint(false);
        tab.setUserVisibleHint(true);
        assertEquals(1, tab.loads);
    }
}
