/*
 * Binds a page web view to a progress bar for a browser activity. The constructor sets up the web
 * view's settings, a JavaScript bridge, text zoom from shared preferences, X5 extension options,
 * focus and the progress bar's look, and attaches a client and a chrome client last.
 * animateProgress moves the bar with a ValueAnimator whose listeners also get this object. The
 * public mutable fields hold state that those clients and listeners can reach through it.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.ModeWebViewClient;

import app.browser4.InitApplication;
import app.browser4.TextDecoder;
import app.browser4.WebBrowserActivity;
import app.web.browser.webview.PageWebView;

import app.base.BaseCallback;
import config.AppConfig;

public final class ProgressWebView {

    public final WebBrowserActivity host;

    public final PageWebView webView;
    public final ProgressBar progressBar;
    public final Context context;

    /**
     * These three fields take the view, callback and container of the kind IX5WebChromeClient
     * hands over when showing a custom view; nothing here sets them.
     */
    public View customView;
    public IX5WebChromeClient.CustomViewCallback              customViewCallback;
    public View                                               customViewContainer;

    public WebSettings settings;
    /**
     * Starts at 0; no code in this class changes it.
     */
    public int progress = 0;
    public ValueAnimator progressAnimator;

    public ProgressWebView(WebBrowserActivity activity, PageWebView webView,
                           ProgressBar progressBar, WebBrowserActivity context) {
        // Both clients get this object before any field is assigned, so their constructors would
        // see null fields; they are attached only at the end, once every field is set.
        ModeWebViewClient webViewClient = new ModeWebViewClient(1, this);
        BrowserChromeClient chromeClient = new BrowserChromeClient(this);

        this.host = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;

        settings = webView.getSettings();
        JsBridge2 jsBridge = new JsBridge2(this);
        webView.addJavascriptInterface(jsBridge, TextDecoder.decodeText(unpackString("")));
        settings.setBlockNetworkImage(false);

        // text zoom is read from the preferences and reset to 100 when it is below 50
        Context appContext = InitApplication.context;
        // Construction needs InitApplication.context to be set already, or it fails here.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        // The current static zoom is the fallback when no value is stored.
        int defaultZoom = BaseCallback.textZoom;
        if (AppConfig.preferences == null) {
            // Preferences are created once and cached in the static AppConfig field, which other
            // code can share.
            AppConfig.preferences = appContext.getSharedPreferences("", 4);
        }
        BaseCallback.textZoom = AppConfig.preferences.getInt("", defaultZoom);
        // A stored 40 becomes 100 and is written back with commit, which saves synchronously
        // before setTextZoom runs.
        if (BaseCallback.textZoom < 50) {
            BaseCallback.textZoom = 100;
            Context zoomContext = InitApplication.context;
            if (zoomContext == null) {
                throw new IllegalStateException();
            }
            int zoom = BaseCallback.textZoom;
            if (AppConfig.preferences == null) {
                AppConfig.preferences = zoomContext.getSharedPreferences("", 4);
            }
            AppConfig.preferences.edit().putInt("", zoom).commit();
        }
        settings.setTextZoom(BaseCallback.textZoom);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAllowFileAccess(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setUseWideViewPort(true);
        s.setSupportMultipleWindows(false);
        s.setLoadWithOverviewMode(true);
        String ua = AppConfig.userAgent;
        // The engine's default user agent stays unless AppConfig.userAgent is non-empty.
        if (!"".equals(ua)) s.setUserAgentString(AppConfig.userAgent);

        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setGeolocationEnabled(true);
        s.setPluginState(WebSettings.PluginState.ON_DEMAND);
        s.setAppCacheEnabled(true);
        s.setAppCacheMaxSize(Long.MAX_VALUE);

        // The app cache directory comes from the application context, while the database directory
        // comes from the view's own context.
        String cacheDirPath = webView.getContext().getApplicationContext().getDir(TextDecoder.decodeText(unpackString("")), 4).getPath();
        s.setAppCachePath(cacheDirPath);

        String databasePath = webView.getContext().getDir(TextDecoder.decodeText(unpackString("")), 4).getPath();
        s.setDatabasePath(databasePath);

        s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setLoadsImagesAutomatically(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // When the X5 extension is null, these extension calls are skipped and only the standard
        // settings apply.
        IX5WebViewExtension ext = webView.getX5WebViewExtension();
        if (ext != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(TextDecoder.decodeText(unpackString("")), true);
            bundle.putBoolean(TextDecoder.decodeText(unpackString("")), false);
            bundle.putInt(TextDecoder.decodeText(unpackString("")), 1);
            webView.getX5WebViewExtension().invokeMiscMethod(TextDecoder.decodeText(unpackString("")), bundle);
        }

        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        if (extension != null)
            extension.setScrollBarFadingEnabled(false);

        // These focus requests let the view take key and touch input at once.
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // setup progress bar
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        // Negative horizontal padding pulls the bar's drawing past its left and right edges.
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // Clients are set last, once settings and fields are ready.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
    }

    // Base64-decodes the input and takes its second part; returns the input unchanged when that fails
    public static String unpackString(String s) {
        String part;
        try {
            // Flag 0 is Base64.DEFAULT; bad input makes decode throw, which the catch turns into
            // returning the input unchanged.
            byte[] bytes = Base64.decode(s, 0);
            String decoded = new String(bytes);
            String[] parts = decoded.split("");
            // Fewer than two parts throws an index exception, caught the same way.
            part = parts[1];
        } catch (Exception e) {
            return s;
        }
        // Escaped single quotes become plain quotes.
        String unquoted = part.replace("\\'", "'");
        String withNewlines = unquoted.replace("", "\n");
        return withNewlines.replace("", "");
    }

    public final void animateProgress(int from, int to, int duration) {
        // A running animator loses its update listeners before cancel, so it stops pushing values
        // to the bar. Cancel still tells its end listener that it ended.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // For example, animateProgress(30, 100, 500) yields ints from 30 to 100 over 500 ms, fast
        // at first and slowing near the end.
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new AnimationUpdateListener(1, this));
        progressAnimator.addListener(new AnimationEndListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

}
