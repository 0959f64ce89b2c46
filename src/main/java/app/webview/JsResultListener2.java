/*
 * Does the same for the platform engine's JsResult. The two engines use different result classes,
 * so each needs its own listener.
 */
package app.webview;

import android.content.DialogInterface;

import android.webkit.JsResult;

/**
 * Answers a JavaScript dialog of the platform engine: modes 1 and 3 confirm, 0 and 2 cancel.
 */
public final class JsResultListener2 implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultListener2(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any mode other than 1 or 3 cancels.
        if (mode == 1 || mode == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
