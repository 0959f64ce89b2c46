/*
 * Passes a dialog's cancel event, such as the back key or a tap outside, to the browser activity
 * so that its pending file callbacks are cancelled.
 */
package app.browser;

import android.content.DialogInterface;

import app.browser4.WebBrowserActivity;

/**
 * Cancelling the file menu hands the page no file.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final WebBrowserActivity activity;

    public CancelListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileCallbacks();
    }
}
