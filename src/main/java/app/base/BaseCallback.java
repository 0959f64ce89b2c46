/*
 * Holds a shared static zoom value that starts at 100, and a helper that colours an activity's
 * status bar.
 */
package app.base;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class BaseCallback {
    public static int textZoom = 100;

    public static void applyThemeColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while this flag is set, because the window must draw
        // the system bar background itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
