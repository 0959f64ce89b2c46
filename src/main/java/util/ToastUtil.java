/*
 * Toast helper that can be called from any thread, because it posts the work to
 * InitApplication.mainHandler.
 */
package util;

import android.content.Context;

import app.browser3.ActionTask;
import app.browser4.InitApplication;

public final class ToastUtil {

    /** Shows the text as a toast on the main thread. */
    public static void show(Context context, String text) {
        InitApplication.mainHandler.post(new ActionTask(text, 13, context));
    }
}
