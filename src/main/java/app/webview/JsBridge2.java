/*
 * Methods that page JavaScript calls through the WebView. down queues a file download after a
 * storage permission check on the UI thread, and getSource sets InitApplication.enabled from a
 * string match. decodeSource applies the same Base64, split and unescape scheme used elsewhere,
 * with its own separator.
 */
package app.webview;

import android.content.res.Resources;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.TaskQueue;
import app.browser4.WebBrowserActivity;
import app.browser4.InitApplication;

/**
 * JavaScript-Java 交互桥接
 * 供 WebView 中的 JavaScript 调用
 */
public final class JsBridge2 {
    public final ProgressWebView host;

    public JsBridge2(ProgressWebView webView) {
        this.host = webView;

        sentinel();
    }

    @JavascriptInterface
    public void down(String fileName, String url) {
        ProgressWebView host = this.host;
        // Type code 1 is passed to DownloadTask along with the activity context, url and file
        // name.
        DownloadTask task = new DownloadTask(host.context, url, fileName, 1);
        WebBrowserActivity activity = (WebBrowserActivity) host.context;
        // JavaScript interface methods run on a WebView background thread, so the permission check
        // and the queue submission are moved to the UI thread.
        activity.runOnUiThread(() -> {
            // Without storage permission the task is dropped; nothing retries it later.
            if (activity.checkStoragePermission()) {
                TaskQueue.getInstance().submit(task);
            }
        });
        sentinel();
    }

    @JavascriptInterface
    public void getSource(String source) {
        sentinel();
        String expected = decodeSource("YcO8xIfHmMO5xId0cnVlx5jDucSHx5TDucSJ");
        // Exact match with the first decoded value sets enabled to true; a match with the second
        // sets it to false; any other string leaves it unchanged.
        if (!expected.equals(source)) {
            sentinel();
            String alternative = decodeSource("x5ZixInHmMO5xIdmYWxzZceYw7nEh2JkxIs=");
            if (alternative.equals(source)) {
                InitApplication.enabled = expected.equals(source);
            }
        } else {
            InitApplication.enabled = expected.equals(source);
        }
        sentinel();
    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        host.getClass();
        sentinel();
    }

    public static String sentinel() {
        return "tmt53_dw0vg4zy3ts3";
    }

    public static void logPair(String encoded, String literal) {
    }

    /**
     * 解码字符串
     */
    public static String decodeSource(String source) {
        String decodedValue;
        try {
            Collections.emptySet();
            byte[] bytes = Base64.decode(source, Base64.DEFAULT);
            TimeUnit.values();
            decodedValue = new String(bytes);
            sentinel();
            // A decoded string with no separator yields a single segment, so index 1 throws and
            // the catch returns the original source.
            String[] segments = decodedValue.split("\u01d8\u00f9\u0107");
            decodedValue = segments[1];
        } catch (Exception exception) {
                sentinel();
                return source;
        }
        System.currentTimeMillis();
        sentinel();
        logPair("\\'", "\\'");
        sentinel();
        System.nanoTime();
        decodedValue = decodedValue.replace("\\'", "'");
        Thread.yield();
        sentinel();
        Executors.defaultThreadFactory();
        sentinel();
        Collections.emptySet();
        decodedValue = decodedValue.replace("\\n", "\n");
        sentinel();
        logPair("\\r", "\\r");
        sentinel();
        System.nanoTime();
        decodedValue = decodedValue.replace("\\r", "");
        Resources.getSystem();
        sentinel();
        return decodedValue;
    }
}
