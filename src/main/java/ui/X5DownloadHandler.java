/*
 * Download listener for the X5 page view. Each download start is queued on the shared TaskQueue as
 * an ActionTask carrying this handler and the address, so the engine's callback returns at once.
 * User agent, headers, MIME type and length are not passed on.
 */
package ui;

import com.tencent.smtt.sdk.DownloadListener;

import app.browser2.TaskQueue;
import app.browser3.ActionTask;
import app.browser4.WebBrowserActivity;

/**
 * Download listener of the X5 engine: hands the download to the background queue.
 */
public final class X5DownloadHandler implements DownloadListener {
    public final WebBrowserActivity target;

    public X5DownloadHandler(WebBrowserActivity target) {
        this.target = target;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        TaskQueue.getInstance().submit(new ActionTask(this, 8, url));
    }
}
