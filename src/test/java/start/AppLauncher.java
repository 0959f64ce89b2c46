/*
 * Resolves the launcher activity's class by name from the launch intent and builds it with
 * Robolectric. It then moves the main looper 4 s ahead, the span the tests use to pass the splash
 * countdown. Native graphics mode lets the decor view draw real pixels into the bitmap.
 */
package start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.browser4.WebBrowserActivity;

/**
 * Starts the app under Robolectric through its launcher intent, lets the splash countdown run out,
 * prints the address the page engine was asked to load and saves a picture of the screen.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked; a launcher activity that is not a WebBrowserActivity fails with
        // ClassCastException at the assignment below.
        @SuppressWarnings("unchecked")
        Class<WebBrowserActivity> main = (Class<WebBrowserActivity>) Class.forName(launch.getComponent().getClassName());
        WebBrowserActivity activity = Robolectric.buildActivity(main, launch).setup().get();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        android.webkit.WebView page = (android.webkit.WebView) activity.x5WebView.getView();
        System.out.println("Page engine loaded: " + Shadows.shadowOf(page).getLastLoadedUrl());

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so each side is at least 1 pixel even
        // for an unmeasured view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must exist, or FileOutputStream
        // throws.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
    }
}
