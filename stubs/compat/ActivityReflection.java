package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

// Stand-in for the androidx ActivityRecreator: ActivityThread.performStopActivity, found reflectively.
public final class ActivityReflection {
    public static final Method threeArgMethod = find(IBinder.class, boolean.class, String.class);
    public static final Method twoArgMethod = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... types) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", types);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
