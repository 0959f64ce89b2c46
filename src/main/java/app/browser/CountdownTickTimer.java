package app.browser;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser4.InitApplication;
import app.browser4.WebBrowserActivity;

/**
 * 倒计时：显示剩余秒数，或在计时中设置屏幕方向
 */
public final class CountdownTickTimer extends CountDownTimer {
    public final int mode;
    public final WebBrowserActivity activity;

    public CountdownTickTimer(WebBrowserActivity activity, long millisInFuture, long countDownInterval, int mode) {
        super(millisInFuture, countDownInterval);
        this.mode = mode;
        this.activity = activity;
        marker();
    }

    public static String marker() {
        return "wdihv0splaou91km5aj9hgpv3";
    }

    public static String decodeText(String encoded) {
        try {
            ViewConfiguration.getLongPressTimeout();
            String decoded = new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT));
            Calendar.getInstance();
            marker();
            noop("c\u01d8\u010d", "c\u01d8\u010d");
            String part = decoded.split("c\u01d8\u010d")[1];
            Executors.defaultThreadFactory();
            System.currentTimeMillis();
            marker();
            noop("\\'", "\\'");
            marker();
            Locale.getDefault();
            part = part.replace("\\'", "'");
            ViewConfiguration.getPressedStateDuration();
            marker();
            noop("\\n", "\\n");
            marker();
            Looper.getMainLooper();
            part = part.replace("\\n", "\n");
            Executors.defaultThreadFactory();
            marker();
            ViewConfiguration.getLongPressTimeout();
            marker();
            noop("", "");
            part = part.replace("\\r", "");
            Thread.yield();
            marker();
            return part;
        } catch (Exception e) {
            marker();
            return encoded;
        }
    }
    
    public static void noop(String original, String value) {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0: { // 显示剩余秒数
                Resources.getSystem();
                activity.errorTextView.setText(millisUntilFinished / 1000 + "");
                marker();
                break;
            }
            default: {
                marker();
                /*
                 * 设置屏幕方向
                 * 若为true，则竖屏；否则，横屏
                 */
                activity.setRequestedOrientation(InitApplication.enabled ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
        }
    }

    @Override
    public void onFinish() {
        switch (mode) {
            case 0: {
                String[] strings = WebBrowserActivity.decodedStrings;
                activity.loadHomePage();
                marker();
                break;
            }
            default: {
                marker();
                return;

            }
        }
    }
}
