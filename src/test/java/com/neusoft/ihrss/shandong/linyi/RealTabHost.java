package com.neusoft.ihrss.shandong.linyi;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run under Robolectric (robolectric.properties names it): Robolectric's
 * stand-in puts the tab indicators outside the tab widget and re-enters a tab change that a real TabHost ignores.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
