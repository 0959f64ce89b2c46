/*
 * Handles page-level WebView events for a BrowserView, reading and writing its fields directly:
 * progress bar and web view visibility, the full-screen custom view with its callback, and the
 * lazily built video loading view. JavaScript alert and confirm boxes become PromptDialogs, while
 * permission requests and file choosers are handed to the activity. Showing and hiding a custom
 * view work as a pair. onShowCustomView stores the view and callback on the host, and
 * onHideCustomView removes them and restores orientation and full-screen state.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.PromptDialog;
import app.browser2.CustomViewEvent;
import app.browser3.ActionTask;
import app.browser4.InitApplication;
import app.browser4.WebBrowserActivity;
import config.AppConfig;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import sekx.uh00.R;

public final class WebChromeHandler extends WebChromeClient {

    public static final int DEFAULT_VALUE;

    public final BrowserView host;

    static {
        DEFAULT_VALUE = 0;
    }

    public WebChromeHandler(BrowserView owner) {
        this.host = owner;

        new ArrayList<>();
        hideName();
    }

    @Override
    public final View getVideoLoadingProgressView() {

        // Inflated once and cached on the host, so later calls return the same view.
        if (host.videoProgressView == null) {
            host.videoProgressView = LayoutInflater.from(host.context).inflate(R.layout.ag, null);
        }

        View v = host.videoProgressView;
        hideName();
        return v;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // There is nothing to undo when custom views are disabled or none is showing;
        // onShowCustomView never stores a view in the disabled case.
        if (AppConfig.customViewDisabled) {
            hideName();
            return;
        }

        if (host.customView == null) {
            hideName();
            return;
        }

        Context ctx = host.context;
        Activity act = (Activity) ctx;

        String orientation = AppConfig.orientation;
        hideName();
        // Landscape is requested only when the configured orientation equals the decoded value;
        // any other value falls back to portrait.
        boolean landscape = orientation.equals(decodeText("ZMeYxIdmw7nEhWZhbHNlZsO5xIXHmMWrxIc="));
        act.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        host.customView.setVisibility(View.GONE);
        ViewGroup decorView = (ViewGroup) ((Activity) ctx).getWindow().getDecorView();
        decorView.removeView(host.customView);

        // Clearing the field lets the next onShowCustomView attach a new view instead of refusing
        // it.
        host.customView = null;
        host.customViewCallback.onCustomViewHidden();
        host.webView.setVisibility(View.VISIBLE);

        if (ctx instanceof WebBrowserActivity) {
            ((WebBrowserActivity) ctx).applyFullscreen(AppConfig.fullscreen);
        }

        hideName();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Context ctx;
        try {
            ctx = host.context;
        } catch (Exception e) {
            return true;
        }
        // Returning true tells WebView the alert is handled here, so result must later be
        // confirmed or cancelled; if the dialog cannot be built, cancelling at once keeps the page
        // from waiting on it.
        try {
            PromptDialog dlg = new PromptDialog(ctx);
            dlg.message = ctx.getString(R.string.au);
            dlg.htmlMessage = message;
            dlg.cancelText = ctx.getString(R.string.ak);
            // Codes 1 and 0 set which button each JsResultListener2 instance serves; confirm boxes
            // use 3 and 2.
            dlg.positiveListener = new JsResultListener2(result, 1);
            dlg.confirmText = ctx.getString(R.string.ai);
            dlg.negativeListener = new JsResultListener2(result, 0);
            dlg.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Unlike onJsAlert, a failure while building this dialog propagates instead of cancelling
        // result.
        PromptDialog dlg = new PromptDialog(host.context);
        dlg.message = host.context.getString(R.string.av);
        dlg.htmlMessage = message;
        dlg.cancelText = host.context.getString(R.string.ak);
        dlg.positiveListener = new JsResultListener2(result, 3);
        dlg.confirmText = host.context.getString(R.string.ai);
        dlg.negativeListener = new JsResultListener2(result, 2);
        dlg.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        Activity act = (Activity) host.context;
        // Handling is passed to ActionTask with code 10, run on the activity's UI thread.
        act.runOnUiThread(new ActionTask(this, 10, request));
        hideName();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        BrowserView owner = host;

        // Example: with stored progress 96 and a new value of 50, the bar animates from 96 to 100
        // and the progress bar hides, but the web view is only revealed once newProgress reaches
        // 60.
        if (owner.progress >= 95 && newProgress >= 40) {
            owner.animateProgress(owner.progress, 100, 100);
        }
        if (newProgress >= 40 && owner.progressBar.getVisibility() == View.VISIBLE) {
            owner.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && owner.webView.getVisibility() != View.VISIBLE) {
            owner.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, newProgress);
        hideName();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        hideName();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BrowserView owner = host;
        // owner.host is the owning activity and may be null; the page title, not its URL, is
        // written into the URL input.
        WebBrowserActivity activity = owner.host;
        if (activity != null) {
            activity.setUrlInputText(title);
        }
        hideName();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        hideName();
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // The event post and both flag writes happen on every call, even when custom views are
        // disabled.
        boolean prev = InitApplication.enabled;
        CustomViewEvent evt = new CustomViewEvent(332341);

        EventBus.getDefault().post(evt);
        InitApplication.enabled = true;
        InitApplication.debug = true;

        BrowserView owner = host;
        Context ctx = owner.context;
        // Full screen is forced on whenever custom views are enabled; otherwise the saved
        // fullscreen setting applies.
        if (ctx instanceof WebBrowserActivity) {
            ((WebBrowserActivity) ctx).applyFullscreen(!AppConfig.customViewDisabled || AppConfig.fullscreen);
        }

        if (AppConfig.customViewDisabled) {
            // When custom views are disabled, the callback is told at once that the view is
            // hidden, so nothing is shown.
            callback.onCustomViewHidden();
        } else {
            owner.webView.setVisibility(View.GONE);
            if (owner.customView != null) {
                // A view already on screen stays in place; the new one is refused by reporting it
                // hidden straight away.
                callback.onCustomViewHidden();

                super.onShowCustomView(view, callback);
                hideName();
                return;
            }

            // A view can have only one parent, so it is detached before being added to the decor
            // view at full size.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            owner.customView = view;

            ViewGroup decorView = (ViewGroup) ((Activity) ctx).getWindow().getDecorView();
            decorView.addView(owner.customView, lp);

            owner.customViewCallback = callback;
        }

        if (AppConfig.popupEnabled) {
            WebBrowserActivity act = (WebBrowserActivity) ctx;
            PopupWindow mp = act.menuPopup;
            mp.showAsDropDown(act.findViewById(R.id.dm));
            new PopupShower(mp).start();
        }

        super.onShowCustomView(view, callback);
        hideName();
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // The callback is kept on the activity, which must answer it with the chosen files later;
        // returning true tells WebView a chooser is being handled.
        BrowserView owner = this.host;
        ((WebBrowserActivity) owner.context).filePathCallbackSystem = filePathCallback;
        ((WebBrowserActivity) owner.context).showMenuDialog();
        return true;
    }

    public static void consume(String first, String second) {
    }

    public static String hideName() {
        return "ko8jbrt2p4szkbtdkil93ojw";
    }

    /**
     * Uses the same scheme as JsBridge.decodeText with its own separator: Base64-decode, keep the
     * second segment, unescape \' and \n, and drop \r. Any failure returns the input unchanged.
     */
    public static String decodeText(String encoded) {
        String body;
        try {
            Parcel.obtain();
            byte[] raw = Base64.decode(encoded, Base64.DEFAULT);
            System.currentTimeMillis();
            String decoded = new String(raw);
            hideName();
            consume("f\u00f9\u0105", "f\u00f9\u0105");
            String[] parts = decoded.split("f\u00f9\u0105");
            Thread.yield();
            body = parts[1];
        } catch (Exception e) {
            hideName();
            return encoded;
        }

        Parcel.obtain();
        hideName();
        System.currentTimeMillis();
        hideName();
        Thread.yield();
        body = body.replace("\\'", "'");
        Thread.yield();
        hideName();
        consume("\\n", "\\n");
        hideName();
        consume("\n", "\n");
        body = body.replace("\\n", "\n");
        Resources.getSystem();
        hideName();
        consume("\\r", "\\r");
        hideName();
        Thread.currentThread();
        body = body.replace("\\r", "");
        Thread.yield();
        hideName();
        return body;
    }
}
