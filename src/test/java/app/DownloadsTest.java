/*
 * Tests the browser activity's download paths under Robolectric. These are the WebView's download
 * listener and DownloadHandler with downloads switched off or on, and the JavaScript bridge's
 * down() call, which writes a data URL to storage. Each test launches WebBrowserActivity through
 * start() and drives the listener or bridge taken from the shadowed WebView. It then calls
 * drainQueue() so TaskQueue's background work can finish before toasts, dialogs, broadcasts and
 * started activities are checked. setUp and tearDown stop the static download flag, the EventBus
 * registration and the written files from leaking into later tests.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.browser.DownloadHandler;
import app.browser2.TaskQueue;
import app.browser4.WebBrowserActivity;
import app.webview.JsBridge2;
import config.AppConfig;
import sekx.uh00.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * A base64 data URL. The bridge tests pass it to down(), and the saved file's content is
     * expected to read "Hello".
     */
    private static final String DATA = "data:text/plain;base64,SGVsbG8=";
    private final File saved = new File("dltest.txt");
    /**
     * The file the bridge test expects to be written in place of saved. Both files and noDot are
     * relative to the working directory, so tearDown deletes all three after every test.
     */
    private final File renamed = new File("dltest.txt".replace("", ".bin"));
    private final File noDot = new File("downloadstestnodot");
    /**
     * Snapshot of the static AppConfig.allowDownload. Tests overwrite the flag, and without
     * restoring it the next test would inherit the changed value.
     */
    private boolean allowDownload;
    private WebBrowserActivity activity;

    @Before
    public void setUp() {
        allowDownload = AppConfig.allowDownload;
    }

    @After
    public void tearDown() {
        AppConfig.allowDownload = allowDownload;
        // EventBus.getDefault() is a process-wide singleton, so a registration left behind would
        // keep this test's activity subscribed. The isRegistered check limits the unregister call
        // to activities that actually registered.
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
        saved.delete();
        renamed.delete();
        noDot.delete();
    }

    /**
     * setup() drives the activity through create, start and resume. The 4 seconds of idle
     * main-looper time let delayed startup work run. The method returns the platform WebView
     * behind x5WebView so Robolectric's WebView shadow can report its download listener, loaded
     * URLs and JavaScript interfaces.
     */
    private WebView start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(WebBrowserActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return (WebView) activity.x5WebView.getView();
    }

    /**
     * Submits a marker task after the code under test and waits up to 5 seconds for TaskQueue to
     * run it. The tests rely on the marker running only after earlier submissions. Idling the main
     * looper afterwards runs whatever the background work posted back, such as toasts and dialogs.
     */
    private void drainQueue() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        TaskQueue.getInstance().submit(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers an external storage directory and sets this app's MANAGE_EXTERNAL_STORAGE app-op
     * for its uid. MODE_ALLOWED lets down() pass its storage check; MODE_ERRORED makes it show the
     * explanation dialog instead.
     */
    private void allFilesAccess(int mode) {
        ShadowEnvironment.addExternalDir("sdcard");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** With downloads off, both engines' listeners show the turned-off message, then the download-failed toast. */
    @Test
    public void downloadsOffShowsMessageThenFailedToast() throws Exception {
        AppConfig.allowDownload = false;
        DownloadListener x5 = shadowOf(start()).getDownloadListener();
        x5.onDownloadStart("http://127.0.0.1:9/a.zip", "ua", "", "application/zip", 10);
        drainQueue();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.ax)));
        // Checking that bc is the latest toast, after ax was seen at all, pins the order: the
        // turned-off message first, then the failure.
        assertEquals(activity.getString(R.string.bc), ShadowToast.getTextOfLatestToast());
        // Clears recorded toasts so the DownloadHandler half cannot pass on toasts left by the
        // WebView listener.
        ShadowToast.reset();
        new DownloadHandler(activity).onDownloadStart("http://127.0.0.1:9/b.zip", "ua", "", "application/zip", 10);
        drainQueue();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.ax)));
        assertEquals(activity.getString(R.string.bc), ShadowToast.getTextOfLatestToast());
    }

    /** With downloads on, the page is handed the address built from the empty prefixes (url + url). */
    @Test
    public void downloadsOnLoadsBuiltAddress() throws Exception {
        AppConfig.allowDownload = true;
        WebView inner = start();
        String url = "http://127.0.0.1:9/a.zip";
        shadowOf(inner).getDownloadListener().onDownloadStart(url, "ua", "", "application/zip", 10);
        drainQueue();
        assertEquals(activity.getString(R.string.bb), ShadowToast.getTextOfLatestToast());
        assertEquals(url + url, shadowOf(inner).getLastLoadedUrl());
    }

    /** The bridge's down() saves the data URL's bytes off the main thread (renamed by the empty suffix marker), announces the file, shows the saved message and a dialog whose Open starts a viewer chooser. */
    @Test
    public void bridgeSavesDataUrlAndOffersToOpen() throws Exception {
        // Blocks TaskQueue with a task that waits on busy. down() can then be observed before its
        // background write has run.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        JsBridge2 bridge = (JsBridge2) shadowOf(start()).getJavascriptInterface("");
        CountDownLatch busy = new CountDownLatch(1);
        TaskQueue.getInstance().submit(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        bridge.down(DATA, saved.getName());
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the main looper has idled, the file is still absent while the queue is
        // blocked. This shows the write runs on TaskQueue rather than on the main thread.
        assertFalse(renamed.exists());
        busy.countDown();
        drainQueue();
        // Only the renamed file exists; nothing is written under the name passed to down().
        assertFalse(saved.exists());
        assertEquals("Hello", new String(Files.readAllBytes(renamed.toPath())));
        assertEquals(activity.getString(R.string.ar, renamed.getName()), ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent carries the saved file's Uri, which is how the file is
        // announced.
        assertEquals(Uri.fromFile(renamed), broadcasts.get(broadcasts.size() - 1).getData());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_message, renamed.getName()), shadowOf(dialog).getMessage().toString());
        // Clears earlier launches so the next started activity can only come from the Open click.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The two-argument getParcelableExtra needs API 33 or later in the Robolectric runtime.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(renamed.getName(), view.getData().getLastPathSegment());
    }

    /** A name without an extension writes nothing and shows no saved message. */
    @Test
    public void bridgeRefusesNameWithoutDot() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        JsBridge2 bridge = (JsBridge2) shadowOf(start()).getJavascriptInterface("");
        ShadowToast.reset();
        bridge.down(DATA, noDot.getName());
        drainQueue();
        assertFalse(noDot.exists());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    /** Without all-files access the storage check explains; Cancel dismisses, OK opens the all-files-access settings. */
    @Test
    public void storageCheckWithoutAccessExplains() {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        JsBridge2 bridge = (JsBridge2) shadowOf(start()).getJavascriptInterface("");
        // The dialog is read without idling the looper, so the storage check shows it
        // synchronously inside down().
        bridge.down(DATA, saved.getName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.as), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.ai), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Here the positive button, labelled with R.string.ai, only dismisses the dialog and
        // starts nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(saved.exists());
        // A second down() call brings the dialog back. Its negative button opens the
        // all-files-access settings screen for this package.
        bridge.down(DATA, saved.getName());
        shadowOf(activity).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
