package com.neusoft.ihrss.shandong.linyi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): starts the backend stand-in, launches the manifest's launcher activity, runs the main
 * looper until the home data and the shown banner's picture have arrived, prints the texts on the screen (not those
 * of the pages beside it) and saves target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        final View root = activity.getWindow().getDecorView();
        TestSupport.waitFor("the home data", () -> {
            ViewPager menu = (ViewPager) root.findViewById(R.id.viewPagerMenu);
            return menu.getAdapter() != null && ((ViewGroup) root.findViewById(R.id.viewFlipperNews)).getChildCount() > 0
                    && root.findViewById(R.id.layoutReadme).isShown();
        });
        // The screen is drawn on each step, as a device draws its frames, so that the banner pager's scrolling goes on;
        // the last frame drawn is the screenshot.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas frame = new Canvas(bitmap);
        TestSupport.waitFor("the banner picture", () -> {
            root.draw(frame);
            return bannerShown(root);
        });
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("On the screen:" + texts);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The slider's page is wholly on screen and has its picture: the picture loader has hidden the page's loading bar. */
    private static boolean bannerShown(View view) {
        if (view.getId() == R.id.daimajia_slider_image) {
            Rect shown = new Rect();
            return view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth()
                    && ((View) view.getParent()).findViewById(R.id.loading_bar).getVisibility() != View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (bannerShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
