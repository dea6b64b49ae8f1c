/*
 * Opens AdContentActivity with an AdContentUrl extra and checks that its WebView loads that exact
 * URL under the promotion title; opened without the extra, the activity finishes at once.
 */
package com.neusoft.ihrss.shandong.linyi.store.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's promotion page: its address in the web view under the promotion title; none closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class AdContentActivityTest {

    @Test
    public void showsThePromotionPageOrCloses() {
        // The URL is built from the app's http_cmcl_url resource, so it points at the same server
        // base the app is configured with.
        String url = RuntimeEnvironment.getApplication().getString(R.string.http_cmcl_url) + "/ad/card-guide.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdContentActivity.class).putExtra("AdContentUrl", url);
        AdContentActivity ad = Robolectric.buildActivity(AdContentActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) ad.findViewById(R.id.webViewAdDetail)).getLastLoadedUrl());
        // The title is a TextView in the action bar's custom view, not the action bar's own title.
        TextView title = (TextView) ad.getSupportActionBar().getCustomView().findViewById(R.id.textViewActionTitle);
        assertEquals(ad.getString(R.string.promotion_ad_title), title.getText().toString());

        assertTrue(Robolectric.buildActivity(AdContentActivity.class).setup().get().isFinishing());
    }
}
