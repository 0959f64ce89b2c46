/*
 * Robolectric tests of the scan flow, running the browser and scan activities in one process.
 * start() reaches the scan screen from the browser, image() draws the PNG to pick, and pick()
 * plays the picker's reply. pick() must follow start(), because it reads the picker request the
 * new scan activity made during setup. The activity and png fields link the helpers to tearDown.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.browser.camera.activity.CameraActivity;
import app.browser4.WebBrowserActivity;
import sekx.uh00.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {
    /**
     * Holds only the browser activity from the latest start() call; tests read its page engine and
     * tearDown unregisters it.
     */
    private WebBrowserActivity activity;
    private File png;

    @After
    public void tearDown() {
        // EventBus.getDefault() is one instance for the whole process, so an activity left
        // registered would stay a subscriber in later tests.
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
        if (png != null) {
            png.delete();
        }
    }

    private CameraActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(WebBrowserActivity.class, launch).setup().get();
        // Moves the main looper clock 4 s ahead, running the splash countdown's delayed tasks
        // before the logo is tapped.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The first tap can end in a runtime permission request rather than a started screen; what
        // was asked is granted and the tap repeated.
        activity.logoImageView.performClick();
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            shadowOf(activity).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }
        // Drops whatever the first tap started, so the lookup below sees only the second tap's
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        activity.logoImageView.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
    }

    private void pick(CameraActivity camera, Uri image) throws Exception {
        // The scan activity must have asked for a content picker during setup; the reply carries
        // the image Uri as its data.
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        // Polls up to 500 times 10 ms, about 5 s, and stops once the screen is finishing; the
        // sleep gives work on other threads time to post back before each idle.
        for (int i = 0; i < 500 && !camera.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(camera.isFinishing());
    }

    /**
     * A null matrix gives an all-white image with no code; size serves as both sides and as the
     * range of every matrix lookup.
     */
    private Uri image(BitMatrix matrix, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, matrix != null && matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        png = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the modules reach the decoder unchanged; the quality argument is
            // ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    /** The logo opens the scan screen; a picked QR image is decoded, the screen closes and the browser loads the address. */
    @Test
    public void scannedCodeIsLoadedInBrowser() throws Exception {
        String text = "HTTP://LOCALHOST:8080/SCAN";
        CameraActivity camera = start();
        pick(camera, image(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 180, 180), 180));
        // The cast only works because the page engine here wraps a platform WebView, whose shadow
        // records the last loaded address.
        WebView inner = (WebView) activity.x5WebView.getView();
        assertEquals(text, shadowOf(inner).getLastLoadedUrl());
    }

    /** An image without a code, or an empty path, shows the no-code message and closes the scan screen. */
    @Test
    public void noCodeShowsMessageAndCloses() throws Exception {
        CameraActivity camera = start();
        pick(camera, image(null, 180));
        assertEquals(camera.getString(R.string.scan_no_code), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the second check can only pass on a toast from the second
        // scan.
        ShadowToast.reset();
        camera = start();
        pick(camera, Uri.parse("file:"));
        assertEquals(camera.getString(R.string.scan_no_code), ShadowToast.getTextOfLatestToast());
    }
}
