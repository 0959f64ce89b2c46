package s1;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar colour.
 */
public final class v_2 {

    public static void k(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
