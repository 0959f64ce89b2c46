/*
 * Handler bound to the main looper, so messages sent from any thread are handled on the UI thread.
 * Message 0 hides the loading layout. Message 1 builds the page engine that AppConfig.useX5
 * selects and wires its progress bar, download listener and page client. It then stores the engine
 * in currentWebView, adds it full size to the container, and loads the home page at once when
 * there is no splash. Other message codes are ignored.
 */
package e;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.browser.BrowserWebClient;
import app.browser.DownloadHandler;
import app.browser.ModeWebViewClient;
import app.browser4.WebBrowserActivity;
import app.web.browser.webview.PageWebView;
import app.web.browser.webview.SystemWebViewHolder;
import app.webview.BrowserView;
import app.webview.ProgressWebView;
import config.AppConfig;
import sekx.uh00.R;
import ui.X5DownloadHandler;

/**
 * Main-thread handler of the browser screen: 1 sets the page engine up, 0 hides the loading layout.
 */
public final class BrowserHandler extends Handler {
    public final WebBrowserActivity activity;

    public BrowserHandler(WebBrowserActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.loadingLayout.setVisibility(View.GONE);
            return;
        }
        if (msg.what != 1) {
            return;
        }
        // Must come first, because the progress bar it sets up is passed to the progress views
        // below.
        activity.setupProgressBar();
        if (AppConfig.useX5) {
            activity.x5WebView = new PageWebView(activity);
            new ProgressWebView(activity, activity.x5WebView, activity.progressBar, activity);
            activity.x5WebView.setDownloadListener(new X5DownloadHandler(activity));
            activity.x5WebView.setWebViewClient(new ModeWebViewClient(0, activity));
            activity.invokeX5MiscMethod();
            // Both branches set currentWebView, so the container code below and later code work
            // with either engine.
            activity.currentWebView = activity.x5WebView;
        } else {
            activity.systemWebViewHolder = new SystemWebViewHolder(activity);
            new BrowserView(activity, activity.systemWebViewHolder, activity.progressBar, activity);
            activity.systemWebViewHolder.setDownloadListener(new DownloadHandler(activity));
            activity.systemWebViewHolder.setWebViewClient(new BrowserWebClient(0, activity));
            activity.currentWebView = activity.systemWebViewHolder;
        }
        // Each message 1 adds a new view here, so a second one would stack a second page view on
        // top of the first.
        FrameLayout container = activity.findViewById(R.id.dm);
        container.addView(activity.currentWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With the splash on, this message leaves the page unloaded.
        if (!AppConfig.showSplash) {
            activity.loadHomePage();
        }
    }
}
