package a3;

import android.view.WindowManager;

/**
 * Full-screen content also uses the display cut-out.
 */
public final class a_2 {

    public static void o(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
