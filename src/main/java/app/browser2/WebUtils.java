/*
 * Static helpers for the browser: a Content-Disposition map keyed by address, a toast that may be
 * called from any thread, and a whole-stream text reader.
 */
package app.browser2;

import android.app.Activity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class WebUtils {
    /** Content-Disposition of each download address, for the download dialog. */
    public static final Hashtable<String, String> params = new Hashtable<>();

    /** Shows the message as a toast on the main thread; download checks call it from the task queue. */
    public static void showMessage(Activity activity, String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    /** Reads the whole stream as trimmed UTF-8 text; no stream reads as "". */
    public static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // The caller's stream is closed when reading ends, including when a read throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. The > 0 test also stops on a read of zero bytes.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        }
    }

    public static void putParam(String url, String contentDisposition) {
        // A repeated url replaces its earlier value. Hashtable throws NullPointerException for a
        // null url or a null value.
        params.put(url, contentDisposition);
    }
}
