/*
 * Starts the app under Robolectric against a local catalog server and captures its first screen.
 * The screen property picks the phone or TV activity and matching qualifiers. The server URL is
 * committed to preferences before the activity starts, so the first launch downloads from it. The
 * main looper is then pumped for about five seconds. Finally collect gathers the shown text and
 * the decor view is drawn into a PNG. ServerSupport reuses collect so tests compare the same text.
 */
package com.meldaro.kids.journal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.catalog.TvBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.CatalogServer;

/**
 * The app's start under Robolectric, as README tells: starts the catalog server stand-in on
 * 127.0.0.1, points the app's server_url setting at it, starts the phone screen
 * (-Dscreen=phone) or the TV screen (-Dscreen=tv), lets the first launch download the catalog, then
 * prints the text on screen and writes a picture of it to target/start-<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "phone");
        boolean tv = screen.equals("tv");
        // Qualifiers set the screen size before any activity exists: 960x540 dp for TV and 360x640
        // dp for phone, both at xhdpi.
        RuntimeEnvironment.setQualifiers(tv ? "w960dp-h540dp-xhdpi" : "w360dp-h640dp-xhdpi");

        // Port 0 unless -Dport is given; content is served from stubs/server/content.
        CatalogServer server = new CatalogServer(Integer.getInteger("port", 0), new File("stubs/server/content"));
        // This must be committed before buildActivity, because setup runs onCreate and the first
        // launch reads server_url there.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.getUrl()).commit();
        System.out.println("catalog server: " + server.getUrl());

        Class<? extends Activity> type = tv ? TvBrowseActivity.class : StructuredCatalogActivity.class;
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // 50 rounds of 100 ms. Sleeping gives worker threads real time, and each idle delivers
        // whatever they posted back to the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("on screen: " + text);

        // The bitmap takes the decor view's laid-out size, which setup() has already measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getPath());
        server.stop();
    }

    static void collect(View view, StringBuilder text) {
        // Builds a depth-first, pre-order walk that joins the text of each shown, non-empty
        // TextView with " | ". Buttons are TextViews, so their labels are included, for example
        // "Tales | All tales | ".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
