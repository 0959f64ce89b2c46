package app.base;

import android.app.Activity;

import s1.v_2;

public final class BaseCallback {
    public static int textZoom = 100;

    public static void applyThemeColor(Activity activity, int color) {
        v_2.k(activity, color);
    }
}
