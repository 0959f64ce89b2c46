/*
 * Handles clicks by hiding the activity's x5ContainerLayout and asking it to load its home page,
 * unless AppConfig.overlayLocked is set and the listener was built without force. decodeString is
 * a standalone helper that Base64-decodes text, keeps the segment after a separator and unescapes
 * it.
 */
package app.browser;

import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser4.WebBrowserActivity;
import config.AppConfig;

/**
 * Reusable click listener. Every mode does the same: unless the overlay is
 * locked and the click is not forced, it hides the container and loads the
 * home page.
 *
 * The substantive work is delegated to {@link WebBrowserActivity}.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Activity whose container is hidden and whose home page is loaded; onClick dereferences it
     * without a check, so it must be non-null.
     */
    public final WebBrowserActivity host;
    /**
     * Selects the switch branch in onClick; every value currently behaves the same.
     */
    public final int mode;
    /**
     * When true, a click acts even while AppConfig.overlayLocked is set.
     */
    public final boolean force;

    public ActionClickListener(WebBrowserActivity host, boolean force, int mode) {
        this.mode = mode;
        this.host = host;
        this.force = force;
        token();
    }

    /**
     * Decodes input as Base64, splits on the "afā" separator, takes the second segment, turns \'
     * into ', literal \n into a newline and drops literal \r. Bad Base64 or text with no separator
     * returns input unchanged, and any third segment is ignored. For example, decoded text
     * "xafāa\nb" with a literal backslash-n gives "a", a newline, then "b".
     */
    public static String decodeString(String input) {
        String second;
        try {
            Calendar.getInstance();
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);
            Looper.getMainLooper();
            String text = new String(decoded);
            token();
            noop("af\u0101", "af\u0101");
            String[] parts = text.split("af\u0101");
            Thread.currentThread();
            second = parts[1];
        } catch (Exception e) {
            token();
            return input;
        }
        Collections.emptyList();
        token();
        VelocityTracker.obtain();
        token();
        noop("'", "'");
        String unquoted = second.replace("\\'", "'");
        Looper.getMainLooper();
        token();
        System.nanoTime();
        token();
        Looper.getMainLooper();
        String withNewlines = unquoted.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        token();
        noop("\\r", "\\r");
        token();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        token();
        return result;
    }

    // Does nothing.
    public static void noop(String first, String second) {
    }

    public static String token() {
        return "g1n603l6309lkapswsxtekpv2s7zacm1do9n6phonk460yb";
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // A locked overlay without force leaves the view untouched.
                if (AppConfig.overlayLocked && !force) break;
                host.x5ContainerLayout.setVisibility(View.GONE);
                host.loadHomePage();
                break;
            default:
                if (AppConfig.overlayLocked && !force) break;
                host.x5ContainerLayout.setVisibility(View.GONE);
                host.loadHomePage();
                break;
        }
        token();
    }
}
