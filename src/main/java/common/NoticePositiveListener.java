/*
 * Handles OK on the start-up notice by passing the stored address to
 * WebBrowserActivity.openInBrowserApp. The test sees that as a chooser intent carrying the
 * address. The AlertDialog closes itself after the button.
 */
package common;

import android.content.DialogInterface;

import app.browser4.WebBrowserActivity;

/**
 * OK of the start-up notice: opens the notice address in a browser app.
 */
public final class NoticePositiveListener implements DialogInterface.OnClickListener {
    public final WebBrowserActivity activity;
    public final String url;

    public NoticePositiveListener(WebBrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WebBrowserActivity.openInBrowserApp(activity, url);
    }
}
