/*
 * At process start, before any activity runs, stores the application context, a main-looper
 * Handler and the main thread's id in static fields so that other classes can post to the main
 * thread.
 */
package app.browser4;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class InitApplication extends Application {
    public static Handler mainHandler;
    public static int mainThreadId;
    public static Context context;
    public static boolean enabled;
    public static boolean debug;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // Application.onCreate runs on the main thread, so this id is the main thread's.
        mainThreadId = Process.myTid();
    }
}
