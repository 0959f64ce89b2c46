/*
 * Robolectric tests of the splash screen and of the engine choice. Each test builds
 * WebBrowserActivity from the launcher intent and moves the main looper clock by hand with idle().
 * start() records each activity before its setup runs. tearDown can then unregister all of them
 * from the process-wide EventBus even when setup throws, and it restores the static
 * AppConfig.useX5.
 */
package app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.browser.ModeWebViewClient;
import app.browser4.WebBrowserActivity;
import config.AppConfig;
import sekx.uh00.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance per test, so this holds the static value from before the test
     * changed it.
     */
    private final boolean useX5 = AppConfig.useX5;
    private final List<WebBrowserActivity> started = new ArrayList<>();

    @After
    public void tearDown() {
        AppConfig.useX5 = useX5;
        for (WebBrowserActivity a : started) {
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
    }

    private WebBrowserActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<WebBrowserActivity> c = Robolectric.buildActivity(WebBrowserActivity.class, launch);
        // Recorded before setup(), which can throw; platformEngineWhenX5Off reads the activity
        // back from this list.
        started.add(c.get());
        return c.setup().get();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static String loaded(WebBrowserActivity a) {
        // Null until the engine's WebView was asked to load anything, which the tests use to prove
        // nothing loaded yet.
        return Shadows.shadowOf((android.webkit.WebView) a.x5WebView.getView()).getLastLoadedUrl();
    }

    /** Splash counts down, then the X5 engine loads the home page; the loading layout hides 5 s after the page finished. */
    @Test
    public void splashCountdownLoadsHomePage() {
        WebBrowserActivity a = start();
        TextView countdown = a.findViewById(R.id.d3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.d9).getVisibility());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        int first = Integer.parseInt(countdown.getText().toString());
        idle(1000);
        assertTrue(Integer.parseInt(countdown.getText().toString()) < first);
        assertNull(loaded(a));
        idle(3000);
        String url = loaded(a);
        // 4 s in total: the address must be the home URL followed by a query string; url doubles
        // as the failure message.
        assertTrue(url, url.startsWith(AppConfig.homeUrl + "?"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) a.x5WebView.getView()).getSettings().getMixedContentMode());
        assertEquals(View.GONE, a.findViewById(R.id.d9).getVisibility());
        for (int id : new int[] {R.id.e2, R.id.cu, R.id.dn}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // Robolectric's WebView runs no page, so the client's onPageFinished is called by hand
        // below, and the 5 s delay counts from that call.
        assertEquals(View.VISIBLE, a.loadingLayout.getVisibility());
        ((ModeWebViewClient) a.x5WebView.getWebViewClient()).onPageFinished(a.x5WebView, url);
        // 4900 ms keeps the layout and 200 ms more (5100 ms) hides it, bracketing the delay.
        idle(4900);
        assertEquals(View.VISIBLE, a.loadingLayout.getVisibility());
        idle(200);
        assertEquals(View.GONE, a.loadingLayout.getVisibility());
    }

    /** A tap on the skip image or on the countdown loads the home page before the countdown ends. */
    @Test
    public void skipLoadsHomePageAtOnce() {
        for (int id : new int[] {R.id.dd, R.id.d3}) {
            WebBrowserActivity a = start();
            // At 100 ms the countdown has not run out, so a load right after the click, with no
            // idling, can only come from the click.
            idle(100);
            assertNull(loaded(a));
            a.findViewById(id).performClick();
            assertTrue(loaded(a).startsWith(AppConfig.homeUrl + "?"));
            assertEquals(View.GONE, a.findViewById(R.id.d9).getVisibility());
        }
    }

    /** Without X5, message 1 builds the platform engine (then BrowserView stops at getDir). */
    @Test
    public void platformEngineWhenX5Off() {
        AppConfig.useX5 = false;
        try {
            // An IllegalArgumentException from setup or from the 20 ms idle is expected; without
            // one, fail ends the test.
            start();
            idle(20);
            fail("BrowserView built");
        } catch (IllegalArgumentException e) {
            assertEquals("app.webview.BrowserView", firstAppFrame(e));
        }
        WebBrowserActivity a = started.get(0);
        assertNotNull(a.systemWebViewHolder);
        assertNull(a.x5WebView);
    }

    /**
     * Walks the stack from the innermost frame and returns the first class name starting with
     * app., or null when there is none.
     */
    private static String firstAppFrame(Throwable e) {
        for (StackTraceElement f : e.getStackTrace()) {
            if (f.getClassName().startsWith("app.")) return f.getClassName();
        }
        return null;
    }
}
