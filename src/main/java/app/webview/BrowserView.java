/*
 * Configures a system WebView holder for a WebBrowserActivity: it registers a JS bridge, applies
 * text zoom read from shared preferences, sets JavaScript, storage, zoom and user agent options,
 * and attaches BrowserWebClient and WebChromeHandler. Text zoom and preferences are shared through
 * static fields on BaseCallback and AppConfig. animateProgress replaces any running animation with
 * a new one between two values, and only one animator is kept at a time.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.base.BaseCallback;

import app.browser.BrowserWebClient;

import app.storage.AppConstants;

import config.AppConfig;

import app.browser4.WebBrowserActivity;
import app.browser4.InitApplication;
import app.browser4.TextDecoder;
import app.web.browser.webview.SystemWebViewHolder;

/**
 * 浏览器视图管理器
 */
public final class BrowserView {

    public final SystemWebViewHolder webView;
    public final ProgressBar progressBar;
    public final WebBrowserActivity host;
    public final Context context;

    public WebSettings settings;
    /**
     * Last progress value kept for the progress bar; it starts at 0.
     */
    public int progress = 0;

    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View videoProgressView;
    /**
     * The animator currently driving the progress bar; animateProgress replaces it on each call.
     */
    public ValueAnimator progressAnimator;

    public BrowserView(WebBrowserActivity host, SystemWebViewHolder webView, ProgressBar progressBar, WebBrowserActivity context) {
        new ArrayList();
        // Both clients receive this view so their callbacks can reach its fields; they are
        // attached only at the end of the constructor, after all settings are applied.
        BrowserWebClient client = new BrowserWebClient(1, this);
        WebChromeHandler chromeClient = new WebChromeHandler(this);

        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;

        this.settings = webView.getSettings();

        // JS桥接对象
        JsBridge bridge = new JsBridge(this);
        marker();
        logPair("YWPEge6fiMeaxJV4NWhpeEkvSGxzTzZ4STlxWVhaaFgyOWlhc2VXdzdyRWo4ZVlaTVNQ7p+Ix5rElceYZcSD",
                "YWPEge6fiMeaxJV4NWhpeEkvSGxzTzZ4STlxWVhaaFgyOWlhc2VXdzdyRWo4ZVlaTVNQ7p+Ix5rElceYZcSD");
        // Exposes the bridge to page scripts under a name produced by decodeString and
        // TextDecoder.
        webView.addJavascriptInterface(bridge,
                TextDecoder.decodeText(decodeString("YWPEge6fiMeaxJV4NWhpeEkvSGxzTzZ4STlxWVhaaFgyOWlhc2VXdzdyRWo4ZVlaTVNQ7p+Ix5rElceYZcSD")));

        WebSettings settings = this.settings;
        int value = AppConstants.value;
        settings.setBlockNetworkImage(false);

        Context hostContext = InitApplication.context;
        // Construction needs the application context for preferences, and throws
        // IllegalStateException when it has not been set.
        if (hostContext == null) {
            throw new IllegalStateException();
        }

        int textZoom = BaseCallback.textZoom;
        SharedPreferences prefs = AppConfig.preferences;
        marker();
        logPair("spn", "spn");
        if (prefs == null) {
            // Preferences are created lazily and shared through AppConfig; mode 4 is
            // Context.MODE_MULTI_PROCESS.
            AppConfig.preferences = hostContext.getSharedPreferences("spn", 4);
        }

        SharedPreferences sp = AppConfig.preferences;
        marker();
        logPair("ts", "ts");
        // The stored zoom overwrites the static default. If no value is stored, the current
        // BaseCallback.textZoom is kept.
        textZoom = BaseCallback.textZoom = sp.getInt("ts", textZoom);
        // Zoom values below 50 are reset to 100 and saved with a synchronous commit. Example: a
        // stored 30 becomes 100, both in settings and in preferences.
        if (textZoom < 50) {
            BaseCallback.textZoom = 100;
            Context hostContext2 = InitApplication.context;
            if (hostContext2 != null) {
                int i4 = BaseCallback.textZoom;
                if (AppConfig.preferences == null) {
                    AppConfig.preferences = hostContext2.getSharedPreferences("spn", 4);
                }

                AppConfig.preferences.edit().putInt("ts", i4).commit();
            } else {
                throw new IllegalStateException();
            }
        }

        this.settings.setTextZoom(BaseCallback.textZoom);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);

        String current = AppConfig.userAgent;
        marker();
        logPair("", "");
        // An empty configured user agent keeps the WebView's default string.
        if (!"".equals(current)) {
            webSettings.setUserAgentString(AppConfig.userAgent);
        }

        webView.getContext();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        marker();
        webView.getContext().getApplicationContext().getDir(
                TextDecoder.decodeText(decodeString("x5rDusSD7p+Ix5rElXg1akhsTVNSeDViRHVzU1BZMkZqYUdYSGxzTzZ4SS9IbU1PNnhKRT3un4jHmsSVx5ZjxIU=")),
                4).getPath();

        Context context2 = webView.getContext();
        marker();
        logPair("YmHEhe6fiMeaxJVaY2VVeEpQSGxzTzZ4STlrWVhSaFltRnpaY2VXdzdyRWo4TzhZc1NU7p+Ix5rElceax5rEhw==",
                "YmHEhe6fiMeaxJVaY2VVeEpQSGxzTzZ4STlrWVhSaFltRnpaY2VXdzdyRWo4TzhZc1NU7p+Ix5rElceax5rEhw==");

        // The database path is a private app directory with a decoded name, opened with mode 4.
        webSettings.setDatabasePath(context2.getDir(
                TextDecoder.decodeText(decodeString("YmHEhe6fiMeaxJVaY2VVeEpQSGxzTzZ4STlrWVhSaFltRnpaY2VXdzdyRWo4TzhZc1NU7p+Ix5rElceax5rEhw==")),
                4).getPath());

        // Pages loaded over HTTPS may not load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // The bar runs from 0 to 100, matching the percentages that the chrome client reports.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xA5));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        marker();
    }

    // 解码
    public static String decodeString(String encoded) {
        // Base64-decodes, splits on a fixed three-character separator and keeps segment 1, then
        // unescapes quotes and newlines and drops escaped carriage returns. Bad Base64 or a
        // missing segment returns the input unchanged.
        String decodedString;
        try {
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            Looper.getMainLooper();
            decodedString = new String(decodedBytes);
            marker();
            logPair("\ue7c8\u01da\u0115", "\ue7c8\u01da\u0115");
            String[] parts = decodedString.split("\ue7c8\u01da\u0115");
            VelocityTracker.obtain();
            decodedString = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        System.currentTimeMillis();
        marker();
        marker();
        decodedString = decodedString.replace("\\'", "\'"); // 单引号解码
        Collections.emptySet();
        marker();
        logPair("\\n", "\\n");
        marker();
        TimeUnit.values();
        decodedString = decodedString.replace("\\n", "\n"); // 换行符解码
        ViewConfiguration.getLongPressTimeout();
        marker();
        Collections.emptySet();
        marker();
        Parcel.obtain();
        decodedString = decodedString.replace("\\r", ""); // 回车符解码
        Resources.getSystem();
        marker();
        return decodedString;
    }

    public static String marker() {
        // Returns a fixed string; callers discard it.
        return "v2s2liyx10";
    }

    public static void logPair(String expected, String actual) {
    }

    // 动画进度条
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator currentAnimator = this.progressAnimator;
        // Listeners are removed before cancel, so the replaced animation cannot write values to
        // the bar after the new one starts.
        if (currentAnimator != null && currentAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }

        this.progressAnimator = ValueAnimator.ofInt(from, to);
        // The update listener pushes each animated value to the view, and the end listener handles
        // completion; both are created with code 0.
        this.progressAnimator.addUpdateListener(new AnimationUpdateListener(0, this));
        this.progressAnimator.addListener(new AnimationEndListener(0, this));
        this.progressAnimator.setDuration(duration);
        // Decelerating makes the bar move fast at first and slow near the target, for example 95
        // to 100 over 100 ms.
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());

        this.progressAnimator.start();
        marker();
    }
}
