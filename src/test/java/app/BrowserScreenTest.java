/*
 * Robolectric tests that launch WebBrowserActivity on the X5 path, change AppConfig switches
 * before launch, and drive the screen with clicks, keys, intents and EventBus posts. They check
 * loaded addresses, dialogs, toasts and window state. The activity reads global state: AppConfig
 * statics, PrefsCache, InitApplication flags and the last back-press time. setUp saves that state
 * and tearDown restores it, so tests don't leak into each other. Each test must set its switches
 * before start(), which creates and resumes the activity and then runs the delayed start-up work.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.browser.ModeWebViewClient;
import app.browser.PromptDialog;
import app.browser.camera.activity.CameraActivity;
import app.browser2.CustomViewEvent;
import app.browser2.PrefsCache;
import app.browser4.InitApplication;
import app.browser4.WebBrowserActivity;
import config.AppConfig;
import dialog.DialogHost;
import sekx.uh00.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    /**
     * Holds every public non-final static AppConfig field with its value before the test.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    /**
     * Every activity a test launches, so tearDown can unregister each one from the shared
     * EventBus.
     */
    private final List<ActivityController<WebBrowserActivity>> started = new ArrayList<>();
    private Hashtable<String, String> savedPrefs;
    private boolean savedEnabled;
    private boolean savedDebug;
    private long savedBackTime;
    private WebBrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        // getFields lists only public fields. Finals are skipped because they can't be reset.
        for (Field f : AppConfig.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                saved.put(f, f.get(null));
            }
        }
        savedPrefs = new Hashtable<>(PrefsCache.values);
        // Each test starts from an empty preference cache and adds only what it needs.
        PrefsCache.values.clear();
        savedEnabled = InitApplication.enabled;
        savedDebug = InitApplication.debug;
        savedBackTime = WebBrowserActivity.lastBackPressTime;
        // Zero makes the next back press count as the first of a pair, whatever an earlier test
        // pressed.
        WebBrowserActivity.lastBackPressTime = 0;
    }

    @After
    public void tearDown() throws Exception {
        // The default EventBus lives as long as the process, so an activity left registered would
        // still receive events posted by later tests.
        for (ActivityController<WebBrowserActivity> c : started) {
            if (EventBus.getDefault().isRegistered(c.get())) {
                EventBus.getDefault().unregister(c.get());
            }
        }
        // Closes any tip left open, such as the one bottomBarTip opens.
        DialogHost.dismiss();
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        PrefsCache.values.clear();
        PrefsCache.values.putAll(savedPrefs);
        InitApplication.enabled = savedEnabled;
        InitApplication.debug = savedDebug;
        WebBrowserActivity.lastBackPressTime = savedBackTime;
    }

    private WebBrowserActivity start(String data) {
        Context context = RuntimeEnvironment.getApplication();
        // The app's launcher intent, so the activity starts the way the launcher would start it.
        // Data, when given, is the address to open.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (data != null) {
            launch.setData(Uri.parse(data));
        }
        // setup() runs create, start and resume, and makes the activity visible.
        ActivityController<WebBrowserActivity> controller = Robolectric.buildActivity(WebBrowserActivity.class, launch).setup();
        started.add(controller);
        activity = controller.get();
        // The main looper is paused under Robolectric. Advancing it four seconds runs start-up
        // work posted with delays up to that long.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return activity;
    }

    private ShadowWebView page() {
        // In these tests the X5 view wraps a platform WebView, whose shadow records loads, reloads
        // and history.
        return shadowOf((WebView) activity.x5WebView.getView());
    }

    private AlertDialog dialogWith(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into "null" instead of throwing, so dialogs
            // without a message are skipped.
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private void pressBack() {
        // A down event and an up event make one press; idling then runs whatever the press posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // performClick calls the view's listener directly; idling then runs whatever it posted.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enter in the address bar loads the typed address; focus clears the bar, leaving it shows the cut title. */
    @Test
    public void addressBarLoadsTypedAddressAndShowsTitle() {
        start(null);
        // setText fires AddressTextWatcher, which shows the clear button.
        activity.urlInput.setText("http://example.test/typed/page");
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
        // Only the down event is sent, and it loads the typed address.
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.test/typed/page", page().getLastLoadedUrl());
        // Gaining focus empties the bar, which hides the clear button again.
        activity.urlInput.requestFocus();
        assertEquals("", activity.urlInput.getText().toString());
        assertEquals(View.GONE, activity.clearButton.getVisibility());
        // Losing focus is expected to throw NullPointerException. By then the bar holds the title
        // cut to 14 characters plus three dots.
        assertThrows(NullPointerException.class, () -> activity.urlInput.clearFocus());
        assertEquals("http://example...", activity.urlInput.getText().toString());
    }

    /** The navigation bar walks the history, reloads, goes home, handles back, scans once the camera is allowed; history dims the arrows. */
    @Test
    public void navigationBarButtons() {
        start(null);
        String home = activity.currentUrl;
        ModeWebViewClient client = (ModeWebViewClient) activity.x5WebView.getWebViewClient();
        // With no history yet, both arrows are drawn at alpha 120 out of 255.
        client.onPageFinished(activity.x5WebView, home);
        assertEquals(120, activity.backButton.getImageAlpha());
        assertEquals(120, activity.forwardButton.getImageAlpha());
        // Two history entries leave the view on the second page with one step back available.
        page().pushEntryToHistory(home);
        page().pushEntryToHistory("http://example.test/second");
        // cv steps back and cy steps forward again. After the next finished page, back is bright
        // at 255 and forward stays dim.
        click(R.id.cv);
        assertEquals(home, activity.x5WebView.getUrl());
        click(R.id.cy);
        assertEquals("http://example.test/second", activity.x5WebView.getUrl());
        client.onPageFinished(activity.x5WebView, activity.x5WebView.getUrl());
        assertEquals(255, activity.backButton.getImageAlpha());
        assertEquals(120, activity.forwardButton.getImageAlpha());
        // d0 reloads once, and cz loads the home address.
        click(R.id.d0);
        assertEquals(1, page().getReloadInvocations());
        click(R.id.cz);
        assertEquals(home, page().getLastLoadedUrl());
        // At the first page, cx behaves like the back key: it shows the press-again toast and the
        // activity stays open.
        click(R.id.cx);
        assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clearNextStartedActivities();
        // Without camera permission, cs only asks for it. The shadow records the permission
        // request as a started activity, and nothing else starts.
        click(R.id.cs);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Granting every permission that was asked for lets the second click open CameraActivity.
        shadowOf(activity).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        click(R.id.cs);
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back goes back through the history; at the first page the first press asks to press again. */
    @Test
    public void backKeyWalksHistoryThenAsksToPressAgain() {
        start(null);
        String home = activity.currentUrl;
        page().pushEntryToHistory(home);
        page().pushEntryToHistory("http://example.test/second");
        // With history available, back only goes back and shows no toast.
        pressBack();
        assertEquals(home, activity.x5WebView.getUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
        // At the first page, the first press shows the press-again toast instead of leaving,
        // because setUp reset lastBackPressTime.
        page().setCanGoBack(false);
        pressBack();
        assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** With confirmExit the back key opens a prompt: cancel keeps the app, confirm finishes it. */
    @Test
    public void confirmExitPromptButtons() {
        AppConfig.confirmExit = true;
        start(null);
        // With confirmExit on, the back key opens a PromptDialog instead of showing the toast.
        pressBack();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog && prompt.isShowing());
        // Cancel closes the prompt. A second back reopens it, and confirm finishes the activity.
        prompt.findViewById(R.id.prompt_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());
        pressBack();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.prompt_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The consent overlay: disagree warns, the links open the terms pane, agree stores the answer and starts. */
    @Test
    public void consentOverlay() {
        // Gated launch with only the camera flag set and a stored answer of "no". The overlay must
        // hold back both the page and the permission request.
        AppConfig.gatedLaunch = true;
        AppConfig.permissionConfig = "false,false,true,false";
        PrefsCache.values.put("", "no");
        start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dc).getVisibility());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(page().getLastLoadedUrl());
        // e4 disagrees: it shows a toast and keeps the overlay.
        click(R.id.e4);
        assertEquals(activity.getString(R.string.ad), ShadowToast.getTextOfLatestToast());
        // df and dg both open the terms pane db, whose own WebView loads an address; cw closes the
        // pane.
        click(R.id.df);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.db).getVisibility());
        assertNotNull(shadowOf((WebView) activity.findViewById(R.id.eb)).getLastLoadedUrl());
        click(R.id.cw);
        assertEquals(View.GONE, activity.findViewById(R.id.db).getVisibility());
        click(R.id.dg);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.db).getVisibility());
        click(R.id.cw);
        // e3 agrees: the overlay goes, the stored answer changes, the home page loads, and exactly
        // one permission is asked for, matching the one true flag.
        click(R.id.e3);
        assertEquals(View.GONE, activity.findViewById(R.id.dc).getVisibility());
        assertEquals("", PrefsCache.values.get(""));
        assertEquals(activity.currentUrl, page().getLastLoadedUrl());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    /** The start-up notice: OK opens its address in a browser app, Cancel dismisses it. */
    @Test
    public void noticeAtStart() {
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Read this";
        AppConfig.noticeUrl = "http://notice.test/";
        // Registers a browser app for viewing the notice address, so the chooser has something to
        // offer.
        Intent view = new Intent("", Uri.parse(AppConfig.noticeUrl));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.app";
        browser.activityInfo.name = "browser.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        start(null);
        AlertDialog notice = dialogWith("Read this");
        // OK starts a chooser whose wrapped intent views the notice address.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertEquals(AppConfig.noticeUrl, ((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // The OK click closed the dialog, so it is shown again to test Cancel. With the default
        // noticeCancelable, Cancel only dismisses it.
        notice.show();
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Cancel of a notice that may not be dismissed ends the app. */
    @Test
    public void noticeCancelEndsAppWhenNotDismissable() {
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Read this";
        // The notice may not be dismissed, so NoticeNegativeListener walks from the dialog's
        // context to the activity and finishes it.
        AppConfig.noticeCancelable = false;
        start(null);
        dialogWith("Read this").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The start-up task fetches its text from the server and shows it as the notice. */
    @Test
    public void startupTaskShowsFetchedText() throws Exception {
        // A local server on a free port the system picks (port 0), answering every path with the
        // notice text.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "Served notice".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AppConfig.startupTaskEnabled = true;
            AppConfig.startupTaskText = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            start(null);
            AlertDialog shown = null;
            // StartupTask fetches on another thread and posts its dialog to the main looper. The
            // test therefore idles the looper every 20 ms, for up to 5 seconds, until the dialog
            // appears.
            for (long end = System.currentTimeMillis() + 5000; shown == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                shown = dialogWith("Served notice");
            }
            assertNotNull(shown);
        } finally {
            // The server is stopped even when the assertion fails, which frees the port.
            server.stop(0);
        }
    }

    /** The bottom bar: the tip button shows the tip and swaps the buttons; the two others close it. */
    @Test
    public void bottomBarTip() {
        start(null);
        // dh opens the tip and swaps the buttons' enabled states. dk and di each close it and swap
        // the states back; di also hides the divider.
        click(R.id.dh);
        assertNotNull(DialogHost.shared);
        assertFalse(activity.bottomButtonOne.isEnabled());
        assertTrue(activity.bottomButtonTwo.isEnabled());
        click(R.id.dk);
        assertNull(DialogHost.shared);
        assertTrue(activity.bottomButtonOne.isEnabled());
        assertFalse(activity.bottomButtonTwo.isEnabled());
        click(R.id.dh);
        assertNotNull(DialogHost.shared);
        assertEquals(View.VISIBLE, activity.bottomDivider.getVisibility());
        click(R.id.di);
        assertNull(DialogHost.shared);
        assertTrue(activity.bottomButtonOne.isEnabled());
        assertFalse(activity.bottomButtonTwo.isEnabled());
        assertEquals(View.GONE, activity.bottomDivider.getVisibility());
    }

    /** EventBus events: 33221 loads its address, 332341 turns the screen after the countdown ticks; destroy unregisters. */
    @Test
    public void eventsLoadAddressAndTurnScreen() {
        start(null);
        // The post reaches the activity, which registered on the default bus at start; idling runs
        // the delivered work.
        EventBus.getDefault().post(new CustomViewEvent(33221, "http://event.test/scan"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://event.test/scan", page().getLastLoadedUrl());
        InitApplication.enabled = false;
        EventBus.getDefault().post(new CustomViewEvent(332341));
        // 600 ms of looper time lets the countdown tick through before the screen turns.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        started.get(0).destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    /** The address in the launching intent, and then in a new intent, is the one the page loads. */
    @Test
    public void intentAddressIsLoaded() {
        start("http://intent.test/first");
        assertEquals("http://intent.test/first", page().getLastLoadedUrl());
        // newIntent delivers a VIEW intent to the running activity, which loads the new address
        // without restarting.
        started.get(0).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://intent.test/next")));
        assertEquals("http://intent.test/next", page().getLastLoadedUrl());
    }

    /** Start options set the window flags, status bar colour and orientation, and ask for the configured permissions. */
    @Test
    public void startOptions() {
        // Every option is set before start, because the activity reads them while it sets up its
        // window.
        AppConfig.fullscreen = true;
        AppConfig.statusBarColor = "#FF336699";
        AppConfig.orientation = "landscape";
        AppConfig.allowScreenshot = false;
        AppConfig.showSplash = false;
        AppConfig.permissionConfig = "true,true,true,true";
        start(null);
        int flags = activity.getWindow().getAttributes().flags;
        // fullscreen sets FLAG_LAYOUT_NO_LIMITS, and allowScreenshot=false sets FLAG_SECURE.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(Color.parseColor("#FF336699"), activity.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // With all four permission flags on, six permissions are requested.
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(View.GONE, activity.findViewById(R.id.d9).getVisibility());
        // With showSplash off, BrowserHandler loads the home page as soon as the engine exists, so
        // it has already loaded.
        assertEquals(activity.currentUrl, page().getLastLoadedUrl());
    }
}
