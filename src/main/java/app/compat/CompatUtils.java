package app.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebResourceError;
import android.widget.ThemedSpinnerAdapter;

import java.util.Calendar;

import app.browser4.WebBrowserActivity;

/**
 * CompatUtils解决兼容性问题
 */
public abstract class CompatUtils {
    public static String marker() {
        return "b23ds7qo43x";
    }

    public static String decodeText(String encoded) {
        try {
            Calendar.getInstance();
            String decoded = new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT));
            Thread.yield();
            marker();
            noop("\u00fa\u00f9\u0109", "\u00fa\u00f9\u0109");
            String part = decoded.split("\u00fa\u00f9\u0109")[1];
            ViewConfiguration.getPressedStateDuration();
            VelocityTracker.obtain();
            marker();
            noop("\\'", "\\'");
            marker();
            noop("'", "'");
            part = part.replace("\\'", "'");
            Looper.getMainLooper();
            marker();
            noop("\\n", "\\n");
            marker();
            noop("\n", "\n");
            part = part.replace("\\n", "\n");
            Parcel.obtain();
            marker();
            noop("\\r", "\\r");
            marker();
            part = part.replace("\\r", "");
            marker();
            return part;
        } catch (Exception e) {
            marker();
            return encoded;
        }
    }
    
    public static void noop(String original, String value) {
    }

    public static ThemedSpinnerAdapter asSpinnerAdapter(Object adapter) {
        ThemedSpinnerAdapter spinnerAdapter = (ThemedSpinnerAdapter) adapter;
        marker();
        return spinnerAdapter;
    }

    public static boolean isSpinnerAdapter(Object adapter) {
        return adapter instanceof ThemedSpinnerAdapter;
    }

    public static void requestPermissions(WebBrowserActivity activity, String[] strArr) {
        activity.requestPermissions(strArr, 100);
        marker();
    }

    public static int checkActivityPermission(WebBrowserActivity activity, String str) {
        return activity.checkSelfPermission(str);
    }

    public static int checkContextPermission(Context context, String str) {
        return context.checkSelfPermission(str);
    }

    public static int getPreviewSdkInt() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    public static String getBaseOs() {
        String baseOs = Build.VERSION.BASE_OS;
        marker();
        return baseOs;
    }

    public static String getSecurityPatch() {
        String securityPatch = Build.VERSION.SECURITY_PATCH;
        marker();
        return securityPatch;
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDir) {
        builder.setTextDirection(textDir);
        marker();
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollDownAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN;
        marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollUpAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP;
        marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollLeftAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT;
        marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollRightAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT;
        marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getContextClickAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK;
        marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getShowOnScreenAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN;
        marker();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollToPositionAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION;
        marker();
        return action;
    }

    public static CharSequence getErrorDescription(WebResourceError webResourceError) {
        CharSequence description = webResourceError.getDescription();
        marker();
        return description;
    }

    public static int getErrorCode(WebResourceError webResourceError) {
        return webResourceError.getErrorCode();
    }

    public static Network getActiveNetwork(ConnectivityManager connectivityManager) {
        Network activeNetwork = connectivityManager.getActiveNetwork();
        marker();
        return activeNetwork;
    }
}
