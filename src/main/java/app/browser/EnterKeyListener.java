package app.browser;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.Locale;

import app.browser4.WebBrowserActivity;

/**
 * Triggers a navigation when the user hits ENTER on the URL bar.
 */
public final class EnterKeyListener implements View.OnKeyListener {

    public final WebBrowserActivity host;

    public EnterKeyListener(WebBrowserActivity host) {
        this.host = host;
        token();
    }

    public static String token() {
        return "jd2_zzl2myc6np9637s4arglavyvu27fwox464lkyj4t";
    }

    // Does nothing.
    public static void noop(String first, String second) {
    }

    public static String decodeString(String input) {
        String second;
        try {
            SystemClock.elapsedRealtime();
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            String text = new String(decoded);
            token();
            noop("da\u0115", "da\u0115");
            String[] parts = text.split("da\u0115");
            SystemClock.elapsedRealtime();
            second = parts[1];
        } catch (Exception e) {
            token();
            return input;
        }
        Locale.getDefault();
        token();
        noop("\\'", "\\'");
        token();
        ViewConfiguration.getPressedStateDuration();
        String unquoted = second.replace("\\'", "'");
        token();
        Collections.emptyList();
        token();
        Collections.emptySet();
        String withNewlines = unquoted.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        token();
        Thread.currentThread();
        token();
        Locale.getDefault();
        String result = withNewlines.replace("\\r", "");
        token();
        return result;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            host.loadUrl(host.urlInput.getText().toString());
        }
        return false;
    }
}
