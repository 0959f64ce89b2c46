/*
 * Must run off the main thread, because it opens a network stream. It downloads text from url and,
 * when some arrives, posts a notice dialog to the main thread that only its buttons can close.
 * Cancel uses cancelable to choose between closing and finishing the activity. OK opens
 * AppConfig.noticeUrl, read when the dialog is built.
 */
package common;

import android.app.AlertDialog;

import java.net.URL;

import app.browser2.WebUtils;
import app.browser4.WebBrowserActivity;
import config.AppConfig;
import sekx.uh00.R;

/**
 * Fetches the start-up notice text and, when there is one, shows it on the main thread.
 */
public final class StartupTask implements Runnable {
    public final WebBrowserActivity activity;
    public final String url;
    public final boolean cancelable;

    public StartupTask(WebBrowserActivity activity, String url, boolean cancelable) {
        this.activity = activity;
        this.url = url;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        String text;
        try {
            text = WebUtils.readText(new URL(url).openStream());
        } catch (Exception e) {
            // A bad address, an unreachable server or a read error all end here, with no notice
            // and no message.
            return;
        }
        if (text.isEmpty()) {
            return;
        }
        // The dialog has to be built on the main thread, hence runOnUiThread. setCancelable(false)
        // keeps the back key and outside taps from closing it.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.b6))
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.ai), new NoticeNegativeListener(cancelable))
                .setPositiveButton(activity.getString(R.string.ak), new NoticePositiveListener(activity, AppConfig.noticeUrl))
                .show());
    }
}
