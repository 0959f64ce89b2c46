/*
 * Exposes methods to page JavaScript through @JavascriptInterface, acting for the BrowserView it
 * is built with. down hands a download to a DownloadTask on the shared task queue, and getSource
 * lets the page switch the global InitApplication.enabled flag. decodeText turns the class's
 * encoded constants back into plain strings.
 */
package app.webview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.browser2.TaskQueue;
import app.browser4.InitApplication;
import app.browser4.WebBrowserActivity;

/**
 * Cầu nối JavaScript ↔ Java dùng cho WebView
 */
public final class JsBridge {

    public final BrowserView host;

    public JsBridge(BrowserView browserHost) {
        this.host = browserHost;
        unusedName();
    }

    public static String unusedName() {
        return "xpnjpc3163jrg9y1sjp6a1l6hn1j1qf6jesniop_";
    }

    public static void consume(String first, String second) {}

    /**
     * Base64-decodes the input and keeps the text after the first separator up to the next one;
     * invalid Base64 or a missing separator returns the input as is. Escaped quotes and literal \n
     * are then unescaped, and literal \r sequences are removed.
     */
    public static String decodeText(String base64) {
        String payload;
        try {
            Parcel.obtain();
            byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
            Resources.getSystem();
            String decoded = new String(decodedBytes);
            unusedName();
            consume("\u00f9\u01dc\u0109", "\u00f9\u01dc\u0109");
            String[] parts = decoded.split("\u00f9\u01dc\u0109");
            Resources.getSystem();
            payload = parts[1];
        } catch (Exception ignored) {
            unusedName();
            return base64;
        }

        SystemClock.elapsedRealtime();
        unusedName();
        Calendar.getInstance();
        unusedName();
        Calendar.getInstance();
        payload = payload.replace("\\'", "'");
        Locale.getDefault();
        unusedName();
        consume("\\n", "\\n");
        unusedName();
        Parcel.obtain();
        payload = payload.replace("\\n", "\n");
        Collections.emptySet();
        unusedName();
        Resources.getSystem();
        unusedName();
        Resources.getSystem();
        payload = payload.replace("\\r", "");
        Runtime.getRuntime();
        unusedName();
        return payload;
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        Context ctx = this.host.context;
        WebBrowserActivity act = (WebBrowserActivity) ctx;
        act.runOnUiThread(() -> {
            if (act.checkStoragePermission()) {
                TaskQueue.getInstance().submit(new DownloadTask(ctx, fileName, url, 0));
            }
        });
        unusedName();
    }

    @JavascriptInterface
    public void getSource(String val) {
        unusedName();
        consume("xathxIvDucecxIl0cnVlw7nHnMSJ7p+I7p+IxIs=", "xathxIvDucecxIl0cnVlw7nHnMSJ7p+I7p+IxIs=");

        // Matching the first decoded value sets the flag to true. Matching the second sets it to
        // false, because that branch is reached only when val differs from expectedSource. Any
        // other value leaves the flag unchanged.
        String expectedSource = decodeText("xathxIvDucecxIl0cnVlw7nHnMSJ7p+I7p+IxIs=");
        if (!expectedSource.equals(val)) {
            unusedName();
            if (decodeText("ZWLEjcO5x5zEiWZhbHNlw7nHnMSJYceUxI0=").equals(val)) {
                InitApplication.enabled = expectedSource.equals(val);
            }
        } else {
            InitApplication.enabled = expectedSource.equals(val);
        }
        unusedName();
    }

    @JavascriptInterface
    public void openImage(String url) {
        unusedName();
    }
}
