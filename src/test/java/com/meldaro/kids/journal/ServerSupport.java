package com.meldaro.kids.journal;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import lib.common.android.app.util.billing.BillingHelper;
import server.CatalogServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the catalog server stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerSupport {

    protected CatalogServer server;

    @Before
    public void startServer() throws Exception {
        server = new CatalogServer(0, new File("stubs/server/content"));
        prefs().edit().putString("server_url", server.getUrl()).commit();
        BillingHelper.reset();
        // FileProvider keeps the files folder of the first test that used it
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Lets running downloads and tasks end: the task pool and the main looper stay idle a while. */
    protected static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 4 && i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity and lets its first launch download the catalog; answers the activity then shown. */
    protected static <T extends Activity> T launch(Class<T> type) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        settle();
        return controller.get();
    }

    /** The text of the shown views, as the start prints it. */
    protected static String text(View view) {
        StringBuilder text = new StringBuilder();
        Start.collect(view, text);
        return text.toString();
    }
}
