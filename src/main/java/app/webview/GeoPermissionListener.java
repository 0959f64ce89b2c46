/*
 * One dialog click listener with two uses, chosen by the constructor that built it. Built with an
 * activity, a click reopens the activation prompt with the stored server address and extra. Built
 * with a chrome client, a click grants the page's location request. The fields of the other form
 * stay null.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.browser4.WebBrowserActivity;
import config.AppConfig;

/**
 * With an activity: asks for activation again. With a chrome client: grants the page's location request.
 */
public final class GeoPermissionListener implements DialogInterface.OnClickListener {
    public final WebBrowserActivity activity;
    public final String param;
    public final String extra;
    public final BrowserChromeClient client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoPermissionListener(WebBrowserActivity activity, String param, String extra) {
        this.activity = activity;
        this.param = param;
        this.extra = extra;
        this.client = null;
        this.callback = null;
        this.origin = null;
    }

    public GeoPermissionListener(BrowserChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.activity = null;
        this.param = null;
        this.extra = null;
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-null activity is what marks the first form, because the second constructor sets it
        // to null.
        if (activity != null) {
            AppConfig.requestActivation(activity, param, extra);
        } else {
            // Grants location to origin without keeping the grant: the last argument false means
            // the page is asked again next time.
            callback.invoke(origin, true, false);
        }
    }
}
