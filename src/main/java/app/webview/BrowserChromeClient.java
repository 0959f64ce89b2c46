/*
 * Connects the SDK's web chrome callbacks to a ProgressWebView host. Page dialogs (alert, confirm,
 * geolocation) become PromptDialogs, progress updates drive the host's progress bar and web view
 * visibility, and fullscreen video is moved in and out of the activity's decor view. Every
 * callback reads and writes state on host, so the customView and customViewCallback stored by
 * onShowCustomView are what onHideCustomView later tears down. Several handlers cast host.context
 * to Activity or WebBrowserActivity, so the host must be built with such a context.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.PromptDialog;

import app.browser2.CustomViewEvent;

import app.browser3.ActionTask;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import sekx.uh00.R;

import config.AppConfig;

import app.browser4.WebBrowserActivity;
import app.browser4.InitApplication;
import app.browser4.TextDecoder;

import org.greenrobot.eventbus.EventBus;

// ProgressWebView的WebChromeClient实现
public final class BrowserChromeClient extends WebChromeClient {
    /**
     * Owning view whose fields (context, webView, progressBar, progress, customView,
     * customViewCallback) every callback reads or changes.
     */
    public final ProgressWebView host;

    public BrowserChromeClient(ProgressWebView webView) {
        super();
        this.host = webView;
        new ArrayList();
        emptyTag();
    }

    // 解码函数
    public static String decodeText(String encoded) {
        // Base64-decodes the input, splits the text, keeps element 1, then rewrites escape
        // sequences. Any exception, such as bad Base64 or a split with fewer than two pieces,
        // returns the input unchanged.
        String cs;
        try {
            Thread.currentThread();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            VelocityTracker.obtain();
            cs = new String(bytes);
            emptyTag();
            Looper.getMainLooper();
            // Index 1 is the payload segment. A missing segment throws here and lands in the
            // catch, which returns the encoded text as is.
            cs = cs.split("")[1];
            TimeUnit.values();
        } catch (Exception e) {
            emptyTag();
            return encoded;
        }

        System.nanoTime();
        emptyTag();
        Locale.getDefault();
        emptyTag();
        log("'", "'");
        // Turns an escaped quote (backslash, quote) back into a plain single quote before the
        // other replacements run.
        cs = cs.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        emptyTag();
        Thread.yield();
        emptyTag();
        log("\n", "\n");
        cs = cs.replace("", "\n");
        emptyTag();
        emptyTag();
        cs = cs.replace("", "");
        Locale.getDefault();
        emptyTag();
        return cs;
    }

    // 空标记
    public static String emptyTag() {
        // Returns a fixed empty string; callers discard the result.
        return "";
    }

    public static void log(String expected, String actual) {
    }

    // 获取视频加载进度视图
    @Override
    public final View getVideoLoadingProgressView() {
        ProgressWebView browser = this.host;
        // Inflates the loading layout only once and caches it on the host, so later calls return
        // the same View instance.
        if (browser.customViewContainer == null) {
            browser.customViewContainer = LayoutInflater.from(browser.context)
                    .inflate(R.layout.ag, null);
        }

        View result = browser.customViewContainer;
        emptyTag();
        return result;
    }

    // 处理新窗口创建
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    // 处理地理位置权限请求
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        ProgressWebView browser = this.host;

        emptyTag();
        log("", "");
        // Text placed before the origin's host in the permission message; the full message is this
        // prefix, the host name and a suffix.
        String decodedTitle = TextDecoder.decodeText(decodeText(""));

        try {
            PromptDialog dialog = new PromptDialog(browser.context);
            dialog.message = browser.context.getString(R.string.au);

            StringBuilder sb = new StringBuilder(decodedTitle);
            // new URL throws MalformedURLException for an origin it cannot parse; the catch below
            // then skips the dialog entirely.
            sb.append(new URL(origin).getHost());

            emptyTag();
            log("", "");
            String decodedMsg = TextDecoder.decodeText(decodeText(""));

            sb.append(decodedMsg);
            dialog.htmlMessage = sb.toString();

            emptyTag();
            log("", "");
            String decodedPositive = TextDecoder.decodeText(decodeText(""));

            // The allow listener receives the callback and origin so it can grant permission for
            // exactly this origin when the button is pressed.
            GeoPermissionListener allowListener = new GeoPermissionListener(this, callback, origin);
            dialog.positiveListener = allowListener;
            // The label stored in cancelText is the one paired with the allow listener.
            dialog.cancelText = decodedPositive;

            emptyTag();
            log("", "");
            String decodedNegative = TextDecoder.decodeText(decodeText(""));

            PermissionDialogListener denyListener = new PermissionDialogListener(0, this);
            dialog.negativeListener = denyListener;
            // The label stored in confirmText is the one paired with the deny listener.
            dialog.confirmText = decodedNegative;

            dialog.show();
        } catch (Exception ignored) {
        }

        // Runs whether or not the dialog was shown, including when the origin URL failed to parse.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        emptyTag();
    }

    /**
     * 隐藏视频全屏
     */
    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never stored one, so there is nothing
        // to undo.
        if (AppConfig.customViewDisabled) {
            emptyTag();
            return;
        }

        ProgressWebView browser = this.host;
        // Guards against a hide with no matching show, for example a second hide call after
        // customView was cleared.
        if (browser.customView == null) {
            emptyTag();
            return;
        }

        Context hostContext = browser.context;
        // The cast throws ClassCastException if the host was built with a context that is not an
        // Activity.
        Activity act = (Activity) hostContext;
        String orientation = AppConfig.orientation; // orientation
        emptyTag();
        Thread.currentThread();
        String expected = decodeText("");
        // Chooses the orientation: portrait when the configured orientation differs from the
        // decoded value, landscape when it matches.
        boolean differs = !orientation.equals(expected);

        act.setRequestedOrientation(differs ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        browser.customView.setVisibility(View.GONE);
        ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();
        // Takes the video view back out of the decor view where onShowCustomView attached it.
        decorView.removeView(browser.customView);

        browser.customView = null;
        // customView is cleared before the page is told the view is hidden, so a re-entrant hide
        // call stops at the null check above.
        browser.customViewCallback.onCustomViewHidden();
        browser.webView.setVisibility(View.VISIBLE);

        // Restores the user's fullscreen setting, which onShowCustomView may have forced on.
        if (hostContext instanceof WebBrowserActivity) {
            ((WebBrowserActivity) hostContext).applyFullscreen(AppConfig.fullscreen);
        }
        emptyTag();
    }

    // 显示JS alert对话框
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true means the page waits until a listener completes the JsResult. If building
        // the dialog fails, the result is cancelled so the page does not stay blocked.
        ProgressWebView browser = this.host;
        Context context;
        Context ctx;

        try {
            context = browser.context;
            ctx = browser.context;

            PromptDialog dialog = new PromptDialog(context);
            dialog.message = ctx.getString(R.string.au);
            dialog.htmlMessage = message;

            String decodedOk = ctx.getString(R.string.ak);
            // Codes 1 and 0 tell JsResultListener which outcome to apply for the alert.
            JsResultListener okListener = new JsResultListener(result, 1);

            dialog.cancelText = decodedOk;
            dialog.positiveListener = okListener;

            String decodedCancel = ctx.getString(R.string.ai);
            JsResultListener cancelListener = new JsResultListener(result, 0);

            dialog.confirmText = decodedCancel;
            dialog.negativeListener = cancelListener;

            dialog.show();
        } catch (Exception e) {
            // Releases the page's pending alert when the dialog could not be built or shown.
            result.cancel();
        }

        return true;
    }

    // 显示JS确认对话框
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Same dialog layout as onJsAlert, but with listener codes 3 and 2 and a different title.
        // There is no try/catch here, so an exception escapes to the caller.
        ProgressWebView browser = this.host;
        PromptDialog dialog = new PromptDialog(browser.context);

        Context ctx = browser.context;
        String decodedTip = ctx.getString(R.string.av);
        dialog.message = decodedTip;

        dialog.htmlMessage = message;

        String decodedOk = ctx.getString(R.string.ak);
        JsResultListener okListener = new JsResultListener(result, 3);

        dialog.cancelText = decodedOk;
        dialog.positiveListener = okListener;

        String decodedCancel = ctx.getString(R.string.ai);
        JsResultListener cancelListener = new JsResultListener(result, 2);

        dialog.confirmText = decodedCancel;
        dialog.negativeListener = cancelListener;

        dialog.show();
        return true;
    }

    // 处理权限请求
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ProgressWebView browser = this.host;
        Context context = browser.context;

        Activity act = (Activity) context;
        // Code 11 selects the permission-request branch inside ActionTask; the request is handled
        // on the UI thread.
        ActionTask action = new ActionTask(this, 11, request);

        act.runOnUiThread(action);
        emptyTag();
    }

    // 处理页面加载进度改变
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        ProgressWebView browser = this.host;

        int cur = browser.progress;
        // Once the stored progress has reached 95, any update of 40 or more animates the bar to
        // 100 over 100 ms. Example: stored 97, new 45 gives an animation from 97 to 100.
        if (cur >= 95 && newProgress >= 40) {
            browser.animateProgress(cur, 100, 100);
        }

        boolean showProgress = newProgress >= 40;
        // A visibility of 0 is View.VISIBLE: the bar is hidden at 40 percent and only changed if
        // it is still showing.
        if (showProgress && browser.progressBar.getVisibility() == 0) {
            browser.progressBar.setVisibility(View.GONE);
        }

        // The web view is revealed only at 60 percent, so between 40 and 59 both the bar and the
        // page can be hidden.
        boolean showWeb = newProgress >= 60;
        if (showWeb && browser.webView.getVisibility() != View.VISIBLE) {
            browser.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, newProgress);
        emptyTag();
    }

    // 处理接收到的网站图标
    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);

        emptyTag();
    }

    // 处理接收到的标题
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        ProgressWebView browser = this.host;

        // The title goes into the activity's URL input only when the view has an owning
        // WebBrowserActivity.
        WebBrowserActivity host = browser.host;
        if (host != null) {
            host.setUrlInputText(title);
        }
        emptyTag();
    }

    // 处理接收到的触摸图标URL
    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);

        emptyTag();
    }

    // 处理自定义视图显示（视频全屏）
    @Override
    public final void onShowCustomView(View param, IX5WebChromeClient.CustomViewCallback callback) {
        // Posts the custom view event and raises both InitApplication flags before any layout
        // work.
        boolean wasEnabled = InitApplication.enabled;
        CustomViewEvent event = new CustomViewEvent(332341);
        EventBus.getDefault().post(event);

        InitApplication.enabled = true;
        InitApplication.debug = true;

        ProgressWebView browser = this.host;
        Context context = browser.context;
        if (context instanceof WebBrowserActivity) {
            ((WebBrowserActivity) context).applyFullscreen(!AppConfig.customViewDisabled || AppConfig.fullscreen);
        }

        if (AppConfig.customViewDisabled) {
            // With custom views disabled, the page is told at once that the view is hidden, so it
            // leaves fullscreen mode.
            callback.onCustomViewHidden();
        } else {
            browser.webView.setVisibility(View.GONE);
            View current = browser.customView;
            // Only one custom view is kept. A second request is refused through its callback and
            // the method returns early, which also skips the popup below.
            if (current != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(param, callback);
                emptyTag();
                return;
            }

            // A View can have only one parent; addView would throw if param were still attached
            // elsewhere.
            if (param.getParent() != null) {
                ViewGroup parent = (ViewGroup) param.getParent();
                parent.removeView(param);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            browser.customView = param;
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorView.addView(browser.customView, params);

            // Saved so onHideCustomView can notify the page when it leaves fullscreen.
            browser.customViewCallback = callback;
        }

        if (AppConfig.popupEnabled) {
            // Requires the context to be a WebBrowserActivity; the menu popup is anchored below
            // the view with id dm.
            PopupWindow popup = ((WebBrowserActivity) context).menuPopup;
            popup.showAsDropDown(((WebBrowserActivity) context).findViewById(R.id.dm));
            new PopupShower(popup).start();
        }

        super.onShowCustomView(param, callback);
        emptyTag();
    }

    // 文件选择框
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true means the activity now owns filePathCallback and must deliver a result
        // through it, or the page's file input stays pending.
        WebBrowserActivity hostContext = (WebBrowserActivity) this.host.context;
        hostContext.filePathCallbackX5 = filePathCallback;
        hostContext.showMenuDialog();
        return true;
    }


    // 打开文件选择器
    @Override
    public final void openFileChooser(ValueCallback<Uri> fileChooser, String param2, String param3) {
        // Single-Uri variant of onShowFileChooser: it stores the callback in a separate activity
        // field and opens the same menu dialog.
        Context hostContext = this.host.context;
        ((WebBrowserActivity) hostContext).filePathCallback = fileChooser;

        ((WebBrowserActivity) hostContext).showMenuDialog();
        emptyTag();
    }
}
