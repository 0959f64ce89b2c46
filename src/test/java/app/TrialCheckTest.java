/*
 * Robolectric tests of the activation check WebBrowserActivity makes on setup. start() can seed
 * the activity's private preferences with an expiry text before setup, so the check reads it on
 * the first run. refusal() drives the code prompt against a given activation address and returns
 * the text of the dialog that replaces the prompt. tearDown restores the static
 * AppConfig.activationParam and unregisters every started activity.
 */
package app;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import app.browser4.WebBrowserActivity;
import config.AppConfig;
import licence.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class TrialCheckTest {
    private final String activationParam = AppConfig.activationParam;
    private final List<WebBrowserActivity> started = new ArrayList<>();

    @After
    public void tearDown() {
        AppConfig.activationParam = activationParam;
        for (WebBrowserActivity a : started) {
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
    }

    /**
     * A null storedExpiry leaves the preferences empty; otherwise commit() writes synchronously
     * and must succeed before setup reads it.
     */
    private WebBrowserActivity start(String storedExpiry) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<WebBrowserActivity> c = Robolectric.buildActivity(WebBrowserActivity.class, launch);
        started.add(c.get());
        if (storedExpiry != null) {
            assertTrue(c.get().getPreferences(0).edit().putString("", storedExpiry).commit());
        }
        return c.setup().get();
    }

    /**
     * The code prompt is told apart from other dialogs by its custom view being an EditText.
     */
    private static boolean asksForCode(AlertDialog dialog) {
        return dialog != null && shadowOf(dialog).getView() instanceof EditText;
    }

    /**
     * Now plus offset ms in GMT, laid out as Date.toString() lays out a date in the GMT zone;
     * 86_400_000 ms is one day.
     */
    private static String date(long offset) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() + offset));
    }

    private String refusal(String url) throws InterruptedException {
        AppConfig.activationParam = url;
        WebBrowserActivity a = start(null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asksForCode(ask));
        ((EditText) shadowOf(ask).getView()).setText("CODE-1234");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 250 times 20 ms, about 5 s, for a new dialog; each sleep lets work on other
        // threads finish before the idle.
        for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == ask; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, answer);
        // A refusal must leave the activity's preferences empty.
        assertTrue(a.getPreferences(0).getAll().isEmpty());
        return shadowOf(answer).getMessage().toString();
    }

    /** A code refused by the activation server, or an unreachable server, shows the refusal and leaves the app unactivated. */
    @Test
    public void refusedActivationLeavesAppUnactivated() throws Exception {
        LicenceServer server = new LicenceServer(0);
        try {
            assertEquals("Activation refused: code refused", refusal(server.url()));
        } finally {
            // Stopped in finally, so the server shuts down even when the assertion fails.
            server.server.stop(0);
        }
        int port;
        // Port 0 asks the system for a free port; closing the socket at once leaves a port where
        // most likely nothing listens, so the connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Only the prefix is checked, since the rest comes from the connection error.
        assertTrue(refusal("http://127.0.0.1:" + port + "/activate").startsWith("Activation refused: "));
    }

    /** A passed expiry date shows the expired dialog whose button asks for activation again; a future one shows the valid-until toast. */
    @Test
    public void storedExpiryDate() {
        // Expiry one day past: a dialog that is not the code prompt, and no toast.
        start(date(-86_400_000L));
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(expired);
        assertFalse(asksForCode(expired));
        assertEquals(0, ShadowToast.shownToastCount());
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs any work the negative button's click posted, which must show the code prompt.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(expired, again);
        assertTrue(asksForCode(again));

        // One day ahead: exactly one toast, since the first start showed none.
        start(date(86_400_000L));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
