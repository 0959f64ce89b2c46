package app.browser2;

import android.app.Activity;
import android.widget.Toast;

import java.util.Hashtable;

public final class WebUtils {
    /** Content-Disposition of each download address, for the download dialog. */
    public static final Hashtable<String, String> params = new Hashtable<>();

    /** Shows the message as a toast on the main thread; download checks call it from the task queue. */
    public static void showMessage(Activity activity, String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    public static void putParam(String url, String contentDisposition) {
        params.put(url, contentDisposition);
    }
}
