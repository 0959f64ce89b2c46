package com.umeng.commonsdk;

import android.content.Context;

// Stand-in for the Umeng analytics UMConfigure: records that it was initialised, nothing more.
public final class UMConfigure {
    public static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        // Only sets the flag; Umeng's init starts its SDK here instead.
        initialized = true;
    }
}
