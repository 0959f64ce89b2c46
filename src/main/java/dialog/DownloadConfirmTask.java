/*
 * Shows a yes/no dialog naming the file and, on yes, queues the address with the system
 * DownloadManager. It must run on the main thread, because it builds a dialog. The system service
 * then does the download, and no handle to it is kept.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import app.browser2.WebUtils;
import app.browser4.WebBrowserActivity;
import sekx.uh00.R;

/**
 * Asks whether to download the address; yes hands it to the platform DownloadManager.
 */
public final class DownloadConfirmTask implements Runnable {
    public final WebBrowserActivity host;
    public final Activity activity;
    public final String url;
    public final int mode;

    public DownloadConfirmTask(WebBrowserActivity host, Activity activity, String url, int mode) {
        this.host = host;
        this.activity = activity;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        String fileName = URLUtil.guessFileName(url, WebUtils.params.get(url), null);
        // No opens nothing and only closes the dialog, because its listener is null.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.b6))
                .setMessage(fileName)
                .setNegativeButton(activity.getString(R.string.ai), null)
                .setPositiveButton(activity.getString(R.string.ak), (dialog, which) -> {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    // The system notification shows while the download runs and stays after it
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                })
                .show();
    }
}
