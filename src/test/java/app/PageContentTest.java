/*
 * Tests how WebBrowserActivity's chrome and page clients answer what a page asks for. This covers
 * JavaScript alerts and confirms, geolocation and media permissions, the file chooser, progress
 * display, full-screen video, the bridge's getSource call, and blocking of foreign addresses.
 * start() launches the activity and caches the platform WebView and the concrete
 * BrowserChromeClient and ModeWebViewClient. Tests call these directly, then advance the main
 * looper's fake clock with idle() so delayed UI work runs. Rec stands in for every callback
 * interface a page passes in and records what the client does to it. save() and restore() snapshot
 * the static AppConfig and InitApplication fields that tests or the activity change.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.browser.ModeWebViewClient;
import app.browser.PromptDialog;
import app.browser2.CustomViewEvent;
import app.browser4.FileChooserActivity;
import app.browser4.InitApplication;
import app.browser4.WebBrowserActivity;
import app.webview.BrowserChromeClient;
import app.webview.JsBridge2;
import app.webview.ProgressWebView;
import config.AppConfig;
import sekx.uh00.R;

@RunWith(RobolectricTestRunner.class)
public class PageContentTest {
    private static final String URL = "http://www.example.org/page";
    private WebBrowserActivity activity;
    private android.webkit.WebView inner;
    private BrowserChromeClient chrome;
    private ModeWebViewClient client;
    /**
     * Copies of static configuration. Tests assign these fields directly, and restore() writes the
     * copies back so the next test starts from the same values.
     */
    private String keywords, script, orientation;
    /**
     * Also snapshotted because the bridge, back-key handling and full-screen tests change these
     * flags.
     */
    private boolean enabled, debug, customViewDisabled;

    @Before
    public void save() {
        keywords = AppConfig.internalUrlKeywords;
        script = AppConfig.customScript;
        orientation = AppConfig.orientation;
        enabled = InitApplication.enabled;
        debug = InitApplication.debug;
        customViewDisabled = AppConfig.customViewDisabled;
    }

    @After
    public void restore() {
        AppConfig.internalUrlKeywords = keywords;
        AppConfig.customScript = script;
        AppConfig.orientation = orientation;
        InitApplication.enabled = enabled;
        InitApplication.debug = debug;
        AppConfig.customViewDisabled = customViewDisabled;
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }

    /**
     * Like DownloadsTest's launcher, this idles 4 seconds of fake time after setup. The casts fail
     * with ClassCastException if the activity installs a different chrome or page client type.
     */
    private void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(WebBrowserActivity.class, launch).setup().get();
        idle(4000);
        inner = (android.webkit.WebView) activity.x5WebView.getView();
        chrome = (BrowserChromeClient) activity.x5WebView.getWebChromeClient();
        client = (ModeWebViewClient) activity.x5WebView.getWebViewClient();
    }

    /**
     * Advances the main looper's fake clock by ms and runs every task that becomes due, which is
     * how animations and delayed hides are reached.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Fails unless the most recent dialog is a PromptDialog that is currently showing.
     */
    private static PromptDialog prompt() {
        PromptDialog dialog = (PromptDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads prompt_html_message as plain text. Markup in the message is rendered rather than
     * shown, so "Hello <b>page</b>" reads back as "Hello page".
     */
    private static String html(PromptDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.prompt_html_message)).getText().toString();
    }

    /**
     * The file chooser menu must have exactly three items, which the tests use as 0 for camera, 1
     * for file and 2 for cancel.
     */
    private static void pick(int item) {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, shadowOf(menu).getItems().length);
        shadowOf(menu).clickOnItem(item);
    }

    /**
     * One recorder for all callback types. Each callback appends a line to log, except
     * onReceiveValue, which stores its argument in value.
     */
    static final class Rec implements JsResult, PermissionRequest, GeolocationPermissionsCallback,
            IX5WebChromeClient.CustomViewCallback, ValueCallback<Object> {
        final List<String> log = new ArrayList<>();
        /**
         * Starts as "unset" rather than null, so a later null proves the callback was invoked with
         * null rather than never called.
         */
        Object value = "unset";

        public void confirm() { log.add("confirm"); }
        public void cancel() { log.add("cancel"); }
        public Uri getOrigin() { return Uri.parse(URL); }
        /**
         * Requests both camera and microphone. The permission test expects exactly this array to
         * be granted back.
         */
        public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
        public void grant(String[] resources) { log.add("grant " + Arrays.toString(resources)); }
        public void deny() { log.add("deny"); }
        public void invoke(String origin, boolean allow, boolean retain) { log.add(origin + " " + allow + " " + retain); }
        public void onCustomViewHidden() { log.add("hidden"); }
        public void onReceiveValue(Object v) { value = v; }
    }

    /** A page's alert and confirm open the prompt with its message; its buttons confirm or cancel the result. */
    @Test
    public void javaScriptAlertAndConfirmAnswerThePage() {
        start();
        Rec result = new Rec();
        // The same Rec serves both dialogs, so log records answers in click order. The expected
        // ["confirm", "cancel"] shows that the alert's prompt_cancel view confirmed it and the
        // confirm dialog's prompt_confirm view cancelled it.
        assertTrue(chrome.onJsAlert(activity.x5WebView, URL, "Hello <b>page</b>", result));
        PromptDialog alert = prompt();
        assertEquals("Hello page", html(alert));
        alert.findViewById(R.id.prompt_cancel).performClick();
        assertFalse(alert.isShowing());
        assertTrue(chrome.onJsConfirm(activity.x5WebView, URL, "Leave?", result));
        PromptDialog confirm = prompt();
        assertEquals("Leave?", html(confirm));
        confirm.findViewById(R.id.prompt_confirm).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(List.of("confirm", "cancel"), result.log);

        // A PromptDialog built directly with only message set shows that text in the plain
        // prompt_message view rather than the HTML one.
        PromptDialog plain = new PromptDialog(activity);
        plain.message = "Plain";
        plain.show();
        assertEquals("Plain", ((TextView) prompt().findViewById(R.id.prompt_message)).getText().toString());
    }

    /** A location request names the page's host; allow grants the origin, refuse only closes the prompt. */
    @Test
    public void geolocationPromptGrantsOrRefuses() {
        start();
        // Loads the page first, so the prompt has a current page whose host it can name.
        activity.loadUrl("http://maps.example.org/here");
        assertEquals("http://maps.example.org/here", activity.x5WebView.getUrl());
        Rec callback = new Rec();
        chrome.onGeolocationPermissionsShowPrompt("http://maps.example.org/", callback);
        PromptDialog allow = prompt();
        assertTrue(html(allow).contains("maps.example.org"));
        allow.findViewById(R.id.prompt_cancel).performClick();
        // The origin is granted with allow true and retain false, so the permission is not
        // remembered.
        assertTrue(callback.log.contains("http://maps.example.org/ true false"));
        chrome.onGeolocationPermissionsShowPrompt("http://maps.example.org/", callback);
        PromptDialog refuse = prompt();
        // The log size before the second answer. An unchanged size proves refusing never invokes
        // the callback at all.
        int answers = callback.log.size();
        refuse.findViewById(R.id.prompt_confirm).performClick();
        assertFalse(refuse.isShowing());
        assertEquals(answers, callback.log.size());
    }

    /** Camera and microphone requests of the page are granted on the main thread. */
    @Test
    public void pagePermissionRequestIsGranted() {
        start();
        Rec request = new Rec();
        chrome.onPermissionRequest(request);
        // Exactly one entry, so the whole requested array is granted and deny is never called.
        assertEquals(List.of("grant " + Arrays.toString(request.getResources())), request.log);
    }

    /** The page's file chooser offers camera, file and cancel; each result or cancellation reaches the page. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fileChooserMenuDeliversCameraFileOrNothing() {
        start();
        ShadowActivity shadow = shadowOf(activity);
        Rec page = new Rec();
        // The file chooser params are null; the menu does not need them.
        assertTrue(chrome.onShowFileChooser(activity.x5WebView, (ValueCallback) page, null));
        pick(0);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera capture is started with request code 11 and writes to activity.cameraUri. A
        // result with null data still delivers that Uri as a one-element array.
        assertEquals(11, capture.requestCode);
        assertTrue(activity.cameraUri != null);
        assertEquals(activity.cameraUri, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(Arrays.equals(new Uri[]{activity.cameraUri}, (Uri[]) page.value));

        Uri file = Uri.parse("content://files/doc.pdf");
        chrome.onShowFileChooser(activity.x5WebView, (ValueCallback) page, null);
        pick(1);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The file picker uses request code 10000, and the result's data Uri is delivered wrapped
        // in an array.
        assertEquals(10000, picker.requestCode);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertTrue(Arrays.equals(new Uri[]{file}, (Uri[]) page.value));

        // Reset so the following null can only come from the cancel path.
        page.value = "unset";
        chrome.onShowFileChooser(activity.x5WebView, (ValueCallback) page, null);
        pick(2);
        assertNull(page.value);
        // Cancelling from the menu answers the page with null and starts no activity.
        assertNull(shadow.getNextStartedActivityForResult());

        page.value = "unset";
        chrome.onShowFileChooser(activity.x5WebView, (ValueCallback) page, null);
        pick(1);
        // A cancelled picker result also answers the page with null, so the page's chooser is
        // never left waiting.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(page.value);
    }

    /** FileChooserActivity shows its page and hands the picked file (or nothing) to either callback form. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fileChooserActivityDeliversPickedFile() {
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup().get();
        assertEquals(URL, shadowOf((android.webkit.WebView) chooser.webView.getView()).getLastLoadedUrl());
        ShadowActivity shadow = shadowOf(chooser);
        Uri file = Uri.parse("content://files/a.png");
        Rec page = new Rec();
        // FileChooserActivity's chrome client goes straight to ACTION_GET_CONTENT, with no
        // three-item menu in between.
        assertTrue(chooser.webView.getWebChromeClient().onShowFileChooser(chooser.webView, (ValueCallback) page, null));
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertTrue(Arrays.equals(new Uri[]{file}, (Uri[]) page.value));

        // The older openFileChooser form delivers a bare Uri rather than an array.
        chooser.webView.getWebChromeClient().openFileChooser((ValueCallback) page, "*/*", "");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, page.value);

        // value still holds the file from the previous step, so the null checked below proves the
        // cancel overwrote it.
        chooser.webView.getWebChromeClient().onShowFileChooser(chooser.webView, (ValueCallback) page, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(page.value);
    }

    /** A navigation animates the bar to 95; progress hides the bar and shows the page; start and finish fill the address bar. */
    @Test
    public void progressBarFollowsNavigation() {
        start();
        // A ProgressWebView built on the activity's web view and progress bar. Its progress field
        // is checked after the navigation below.
        ProgressWebView view = new ProgressWebView(activity, activity.x5WebView, activity.progressBar, activity);
        ModeWebViewClient pageClient = (ModeWebViewClient) activity.x5WebView.getWebViewClient();
        BrowserChromeClient pageChrome = (BrowserChromeClient) activity.x5WebView.getWebChromeClient();
        activity.progressBar.setVisibility(View.GONE);
        // false means the page's own address stays in the web view. The call also makes the hidden
        // progress bar visible and starts its animation.
        assertFalse(pageClient.shouldOverrideUrlLoading(activity.x5WebView, URL));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // After one second of fake time, both the ProgressWebView and the bar have stopped at 95.
        idle(1000);
        assertEquals(95, view.progress);
        assertEquals(95, activity.progressBar.getProgress());

        activity.x5WebView.setVisibility(View.GONE);
        // At 40 the progress bar is hidden but the web view stays gone. It becomes visible by 60,
        // and the bar reaches 100 after a further 500 ms.
        pageChrome.onProgressChanged(activity.x5WebView, 40);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        pageChrome.onProgressChanged(activity.x5WebView, 60);
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
        idle(500);
        assertEquals(100, activity.progressBar.getProgress());

        // The address bar shows the URL while loading and is replaced by the page title once
        // loading finishes.
        pageClient.onPageStarted(activity.x5WebView, URL, null);
        assertEquals(URL, activity.urlInput.getText().toString());
        pageClient.onPageFinished(activity.x5WebView, URL);
        assertEquals(activity.x5WebView.getTitle(), activity.urlInput.getText().toString());
    }

    /** Full-screen video covers the window with the orientation popup; hiding and the back key restore the page. */
    @Test
    public void fullScreenVideoShowsAndRestores() {
        start();
        View video = new View(activity);
        Rec callback = new Rec();
        View decor = activity.getWindow().getDecorView();
        // Showing a custom view hides the web view and attaches the video to the window's decor
        // view. It also hides e2, sets FLAG_FULLSCREEN and opens menuPopup with the orientation
        // buttons.
        chrome.onShowCustomView(video, callback);
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        assertSame(decor, video.getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.menuPopup.isShowing());
        activity.menuPopup.getContentView().findViewById(R.id.e5).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.menuPopup.getContentView().findViewById(R.id.e6).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The popup hides itself within 3.5 seconds of fake time.
        idle(3500);
        assertFalse(activity.menuPopup.isShowing());

        // Hiding reverses every step above and calls onCustomViewHidden exactly once.
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
        assertNull(video.getParent());
        assertEquals(List.of("hidden"), callback.log);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The back key must put back the configured orientation, so the current one is first
        // forced to portrait. setCanGoBack makes back navigate the page instead of leaving the
        // activity.
        AppConfig.orientation = "landscape";
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shadowOf(inner).setCanGoBack(true);
        assertTrue(InitApplication.debug);
        // Back is consumed: it clears InitApplication.debug, sets landscape from
        // AppConfig.orientation and calls goBack once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(InitApplication.debug);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1, shadowOf(inner).getGoBackInvocations());

        // With custom views disabled, the callback is hidden at once and no full-screen state is
        // applied.
        AppConfig.customViewDisabled = true;
        Rec refused = new Rec();
        chrome.onShowCustomView(new View(activity), refused);
        assertEquals(List.of("hidden"), refused.log);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The page's getSource bridge call sets the flag that the orientation countdown turns into portrait or landscape. */
    @Test
    public void getSourceSetsOrientationOfCountdown() {
        start();
        JsBridge2 bridge = (JsBridge2) shadowOf(inner).getJavascriptInterface("");
        // "false" clears InitApplication.enabled. The CustomViewEvent posted next then sets
        // landscape within 100 ms.
        bridge.getSource("false");
        assertFalse(InitApplication.enabled);
        EventBus.getDefault().post(new CustomViewEvent(332341));
        idle(100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // "true" sets the flag again, and within 500 ms the orientation turns to portrait.
        bridge.getSource("true");
        idle(500);
        assertTrue(InitApplication.enabled);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Any other value leaves the flag as it was.
        bridge.getSource("other");
        assertTrue(InitApplication.enabled);
    }

    /** A finished page hides the loading layer; addresses outside the configured keywords are kept out of the page. */
    @Test
    public void pageFinishedHidesLoadingAndForeignAddressesLeave() {
        start();
        AppConfig.customScript = "document.title='x'";
        AppConfig.internalUrlKeywords = "example.org";
        // The loading layer starts out visible. It is gone 5 seconds after onPageFinished, with
        // the custom script configured.
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        client.onPageFinished(activity.x5WebView, URL);
        idle(5000);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());

        // An address containing a configured keyword stays in the page and starts no other
        // activity.
        assertFalse(client.shouldOverrideUrlLoading(activity.x5WebView, URL));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An address without a keyword is overridden and never loaded into the web view.
        assertTrue(client.shouldOverrideUrlLoading(activity.x5WebView, "http://other.net/b"));
        assertFalse("http://other.net/b".equals(shadowOf(inner).getLastLoadedUrl()));
    }
}
