/*
 * Routes WebView callbacks to one of two hosts chosen by mode: mode 0 treats target as a
 * WebBrowserActivity and mode 1 as a BrowserView, and target is cast on each use, so a mismatched
 * pair fails with ClassCastException. In mode 0, links with non-web schemes go to external apps, a
 * keyword list decides which URLs leave for a browser app, and finished pages refresh navigation
 * buttons and inject scripts. In mode 1, URL loads are matched against decoded prefixes to either
 * launch an Intent or load in place with an animated progress bar, and page start and finish
 * update the host's URL input.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser4.TextDecoder;
import app.browser4.WebBrowserActivity;
import config.AppConfig;
import app.webview.BrowserView;

/**
 * WebViewClient shared by two different hosts.
 *
 * The constructor is parameterised so the same code can back two different
 * targets:
 *
 *  - mode 0: {@code target} is a {@link WebBrowserActivity};
 *  - mode 1: {@code target} is a {@link BrowserView}.
 *
 * The public method names are exactly the ones Android calls.
 */
public final class BrowserWebClient extends WebViewClient {

    /**
     * Values other than 0 or 1 are not rejected; each callback then takes whichever branch its own
     * test selects, since some test mode == 0 and others mode != 1.
     */
    public final int mode;      // 0 = WebBrowserActivity, 1 = BrowserView
    /**
     * Cast to the host type on every access, so its class must match mode.
     */
    public final Object target; // WebBrowserActivity or BrowserView, depending on mode

    // Always returns an empty string.
    public static String blank() {
        return "";
    }

    // Does nothing.
    public static void noop(String first, String second) {
    }


    /**
     * Stores the pair without checking that the type of target matches mode.
     */
    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        blank();
    }

    /** Called by WebView when a new URL is about to be loaded. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every mode other than 0 takes the BrowserView path.
        if (mode == 0) {
            return shouldOverrideUrlLoadingSystem(view, url);
        }
        return shouldOverrideUrlLoadingX5(view, url);
    }

    /** Same callback, fired by the modern WebView API. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // In mode 1 the request's URL is reduced to a string and re-enters the string overload,
        // which reaches shouldOverrideUrlLoadingX5 because mode is not 0; other modes use the
        // default handling.
        if (mode != 1) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        return shouldOverrideUrlLoadingX5Modern(view, request);
    }

    /** In mode 1 no request is intercepted. */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (mode != 1) {
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            blank();
            return response;
        }
        return intercept(url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (mode == 0) {
            super.onLoadResource(view, url);
            blank();
        } else {
            super.onLoadResource(view, url);
            blank();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mode != 1) {
            onPageStartedSystem(view, url, favicon);
        } else {
            onPageStartedX5(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mode == 0) {
            onPageFinishedSystem(view, url);
        } else {
            onPageFinishedX5(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mode == 0) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            blank();
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
            blank();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mode != 1) {
            super.onReceivedSslError(view, handler, error);
            blank();
        } else {
            // Mode 1 cancels any load that reports a certificate error rather than proceeding.
            handler.cancel();
            blank();
        }
    }

    // ---------------------------------------------------------------------
    // Private helpers — what the public methods delegate to.
    // ---------------------------------------------------------------------

    private boolean shouldOverrideUrlLoadingSystem(WebView view, String url) {
        WebBrowserActivity host = (WebBrowserActivity) target;
        // The lowercased URL decides whether the WebView can show it; anything else is handed to
        // an external intent and consumed by returning true.
        if (!WebBrowserActivity.isWebScheme(host, url.toLowerCase())) {
            WebBrowserActivity.openExternalIntent(host, url);
            return true;
        }
        blank();
        noop("", "");
        // URLs matching none of the configured keywords leave the WebView.
        boolean openInBrowser = !AppConfig.internalUrlKeywords.equals("") && !containsAnyKeyword(url, AppConfig.internalUrlKeywords);
        if (!openInBrowser) {
            return false;
        }
        WebBrowserActivity.openInBrowserApp(host.activity, url);
        return true;
    }

    /**
     * Decides a mode-1 load: some leading checks send the URL straight to an in-place load, the
     * rest either launch an Intent or are swallowed. Breaking out of loadInline jumps to the
     * progress-bar load at the end.
     */
    private boolean shouldOverrideUrlLoadingX5(WebView view, String url) {
        loadInline:
        {
            Uri uri;
            boolean matchesPrefix;
            try {
                blank();
                VelocityTracker.obtain();
                if (url.startsWith(TextDecoder.decodeText(decodeString("")))) break loadInline;
                blank();
                if (url.startsWith(TextDecoder.decodeText(decodeString("")))) break loadInline;
                blank();
                Collections.emptyList();
                // URLs starting with "ftp", URLs without a scheme, and any exception while parsing
                // all load in place.
                if (url.startsWith("ftp")) break loadInline;

                uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getScheme())) break loadInline;
                blank();
                SystemClock.elapsedRealtime();
                // When this first prefix matches, the nested chain below is skipped and control
                // goes directly to the Intent launch.
                matchesPrefix = url.startsWith(TextDecoder.decodeText(decodeString("")));
            } catch (Exception e) {
                break loadInline;
            }
            blank();
            noop("", "");
            // Decoded once here because it is tested both inside the nested chain and just before
            // the launch.
            String sharedPrefix = TextDecoder.decodeText(decodeString(""));
            try {
                // Each nested test goes deeper only when the URL lacks that prefix; matching any
                // one of them leaves the chain and reaches the Intent launch.
                if (!matchesPrefix) {
                    blank();
                    noop("", "");
                    if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                        blank();
                        if (!url.startsWith("")) {
                            blank();
                            if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                                blank();
                                if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                                    blank();
                                    noop("", "");
                                    if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                                        blank();
                                        ViewConfiguration.getLongPressTimeout();
                                        if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                                            blank();
                                            noop("", "");
                                            if (!url.startsWith(TextDecoder.decodeText(decodeString("")))
                                                    && !url.startsWith(sharedPrefix)) {
                                                blank();
                                                noop("", "");
                                                if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                                                    // No prefix matched: the URL is consumed without loading.
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Hand the URL to another app.
                url.startsWith(sharedPrefix);
                blank();
                TimeUnit.values();
                // The Intent pairs a decoded action with the Uri parsed above and is started from
                // the BrowserView's context; a failure to start falls through to the in-place
                // load.
                String action = TextDecoder.decodeText(decodeString(""));
                Intent intent = new Intent(action, uri);
                ((BrowserView) target).context.startActivity(intent);
                return true;
            } catch (Exception e) {
                // fall through to a plain WebView load
            }
        }
        // Let the WebView load the URL and show the progress bar.
        BrowserView v = (BrowserView) target;
        // Progress restarts at 0 for every in-place load; animateProgress runs from 0 to 95 with
        // argument 400, so the bar stays short of full until onPageFinishedX5 hides it.
        v.progress = 0;
        ProgressBar bar = v.progressBar;
        bar.setProgress(0);
        bar.setVisibility(View.VISIBLE);
        v.animateProgress(0, 95, 400);
        return false;
    }

    private boolean shouldOverrideUrlLoadingX5Modern(WebView view, WebResourceRequest request) {
        // Goes back through the public string overload, so mode dispatch happens again there.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    private WebResourceResponse intercept(String url) {
        // Returns null so the WebView handles the request normally.
        blank();
        return null;
    }

    private void onPageStartedSystem(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        blank();
    }

    private void onPageStartedX5(String url) {
        // The URL input is updated only when the BrowserView has a host, which may be null.
        WebBrowserActivity host = ((BrowserView) target).host;
        if (host != null) host.setUrlInputText(url);
        blank();
    }

    private void onPageFinishedSystem(WebView view, String url) {
        super.onPageFinished(view, url);
        WebBrowserActivity host = (WebBrowserActivity) target;
        // Posts message 0 to the activity's handler 5000 ms after each finished page.
        host.eventHandler.sendEmptyMessageDelayed(0, 5000);
        // Build.VERSION.SDK is the API level as a string; navigation buttons are refreshed only on
        // JELLY_BEAN (16) and above.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
            host.updateNavigationButtons();
        }
        // Run the configured script, then the built-in ones.
        blank();
        noop("", "");
        // The custom script runs only when non-empty, and every script's result is discarded
        // through the null callback.
        if (!"".equals(AppConfig.customScript)) {
            host.systemWebViewHolder.evaluateJavascript(AppConfig.customScript, null);
        }
        if (!AppConfig.defaultScriptDisabled) {
            blank();
            noop("", "");
            host.systemWebViewHolder.evaluateJavascript(TextDecoder.decodeText(decodeString("")), null);
        }
        blank();
        // The last script is three decoded parts joined, with the middle part included only when
        // AppConfig.extraScriptEnabled is set; it runs after every finished page whatever the
        // other flags are.
        host.systemWebViewHolder.evaluateJavascript(
                TextDecoder.decodeText(decodeString("")) +
                        ( (AppConfig.extraScriptEnabled ? TextDecoder.decodeText(decodeString("")) : "") ) +
                        TextDecoder.decodeText(decodeString("")),
                null);
        blank();
    }

    private void onPageFinishedX5(WebView view, String url) {
        BrowserView v = (BrowserView) target;
        // Hides the progress bar and reveals the WebView once loading ends.
        v.progressBar.setVisibility(View.GONE);
        v.webView.setVisibility(View.VISIBLE);
        // Show the page title in the URL input.
        WebBrowserActivity host = v.host;
        // Uses the page title, whereas onPageStartedX5 wrote the URL, so the field shows the URL
        // while loading and the title afterwards.
        if (host != null) host.setUrlInputText(view.getTitle());
        super.onPageFinished(view, url);
        blank();
    }

    /**
     * Case-insensitive substring match against each comma-separated keyword, returning true on the
     * first hit. An empty segment, as in "a,,b", matches every URL, while trailing empty segments
     * are dropped by split.
     */
    private static boolean containsAnyKeyword(String url, String csv) {
        blank();
        for (String s : csv.split(",")) {
            if (url.toLowerCase().contains(s.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Base64-decodes input and reshapes the text with split and replace; any exception during
     * decoding or indexing returns input unchanged.
     */
    public static String decodeString(String input) {
        String first;
        try {
            Thread.currentThread();
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String text = new String(decoded);
            blank();
            noop("", "");
            first = text.split("")[1];
        } catch (Exception e) {
            blank();
            return input;
        }
        Runtime.getRuntime();
        blank();
        VelocityTracker.obtain();
        blank();
        Runtime.getRuntime();
        String unquoted = first.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        blank();
        Locale.getDefault();
        blank();
        Parcel.obtain();
        String withNewlines = unquoted.replace("", "\n");
        blank();
        noop("", "");
        blank();
        System.currentTimeMillis();
        String result = withNewlines.replace("", "");
        Runtime.getRuntime();
        blank();
        return result;
    }
}
