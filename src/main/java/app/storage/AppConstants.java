/*
 * Hands a saved file to the main thread as an ActionTask built with the file, 12 and the context.
 * InitApplication.onCreate must have run first, or mainHandler is still null.
 */
package app.storage;

import android.content.Context;

import java.io.File;

import app.browser3.ActionTask;
import app.browser4.InitApplication;

public final class AppConstants {
    public static int value;

    /** Shows the saved-file dialog on the main thread. */
    public static void onFileSaved(Context context, File file) {
        InitApplication.mainHandler.post(new ActionTask(file, 12, context));
    }
}
