/*
 * Opens two product screens with data taken from the stub server's product 501.
 * DrugInstructionsActivity gets the product as extras; the test checks its header texts and its
 * picture, and checks that its WebView loads the product's specification page from the server.
 * PicScanActivity gets the product's image list and a start position; the test checks its
 * "position/total" counter, turns the page with a synthetic fling, and taps a picture to close it.
 * Both screens are also opened with no extras, where the instructions screen stays empty and the
 * viewer closes.
 */
package com.neusoft.ihrss.shandong.linyi.store.drugdetail;

import static com.neusoft.ihrss.shandong.linyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.TestSupport;
import com.neusoft.ihrss.shandong.linyi.base.utils.JsonUtil;
import com.neusoft.ihrss.shandong.linyi.function.drugdetail.data.ProductImageEntity;
import com.neusoft.ihrss.shandong.linyi.function.drugdetail.data.ProductSimpleEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import stubserver.StubServer;

/** A product's instruction sheet (its header and the page) and its picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class DrugDetailScreensTest {

    private StubServer server;
    /**
     * The server's row for product 501; both tests derive their extras and expected texts from it.
     */
    private Map<String, Object> product;

    @Before
    public void setUp() {
        server = TestSupport.server();
        product = server.db.find("products", "productid", 501);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void instructionsShowTheHeaderAndTheProductsPage() throws Exception {
        // Encoding the row and decoding it as ProductSimpleEntity fills the entity from the row's
        // fields, so the "data" extra matches what the server holds; brand and image are passed
        // again as separate extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugInstructionsActivity.class)
                .putExtra("DrugItemID", "501")
                .putExtra("data", JsonUtil.decode(JsonUtil.encode(product), ProductSimpleEntity.class))
                .putExtra("DrugBrandName", (String) product.get("brand"))
                .putExtra("DrugDetailImage", (String) product.get("image"));
        DrugInstructionsActivity sheet = Robolectric.buildActivity(DrugInstructionsActivity.class, intent).setup().get();
        assertEquals("阿莫西林胶囊(阿莫仙)", text(sheet, R.id.textViewDrugName));
        assertEquals("0.25g 24粒/盒", text(sheet, R.id.textViewDrugSpec));
        assertEquals("抗感染药", text(sheet, R.id.textViewDrugType));
        assertEquals("沂蒙制药有限公司", text(sheet, R.id.textViewDrugCompany));
        ImageView image = (ImageView) sheet.findViewById(R.id.imageViewDrugInstructions);
        // The drawable is considered loaded once it is 120 px wide, the width the test expects of
        // the picture the server serves.
        waitFor("the product's picture", () -> {
            Drawable d = image.getDrawable();
            return d != null && d.getIntrinsicWidth() == 120;
        });
        String url = shadowOf((WebView) sheet.findViewById(R.id.webViewDrugInstructions)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/store/merchandise/product/501/specification.ch"));
        // Fetches the page over a real connection to the stub server. The "\A" delimiter matches
        // only at the start of input, so next() returns the whole body, which must contain the
        // 【适应症】 section.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("【适应症】"));
        }

        // With no extras the header stays empty and the WebView is never given a URL, so
        // getLastLoadedUrl() is null.
        DrugInstructionsActivity empty = Robolectric.buildActivity(DrugInstructionsActivity.class).setup().get();
        assertEquals("", text(empty, R.id.textViewDrugName));
        assertEquals(null, shadowOf((WebView) empty.findViewById(R.id.webViewDrugInstructions)).getLastLoadedUrl());
    }

    @Test
    public void pictureViewerCountsSwipesAndClosesOnATap() throws Exception {
        // The TypeReference keeps the element type, so the list holds ProductImageEntity objects
        // rather than maps; an ArrayList is used because putExtra takes it as a Serializable.
        ArrayList<ProductImageEntity> pictures = JsonUtil.decode(JsonUtil.encode(product.get("images")),
                new TypeReference<ArrayList<ProductImageEntity>>() { });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicScanActivity.class)
                .putExtra("picList", pictures).putExtra("startPos", 1);
        PicScanActivity viewer = Robolectric.buildActivity(PicScanActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(viewer, R.id.textViewPager));

        // A quick swipe to the left shows the next picture.
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - 0.16f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        waitFor("the next picture", () -> "3/3".equals(text(viewer, R.id.textViewPager)));

        assertFalse(viewer.isFinishing());
        ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).performClick();
        assertTrue(viewer.isFinishing());

        // Without picList the viewer has nothing to show and finishes at once.
        PicScanActivity none = Robolectric.buildActivity(PicScanActivity.class).setup().get();
        assertTrue(none.isFinishing());
    }
}
