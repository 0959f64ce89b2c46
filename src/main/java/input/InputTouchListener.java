/*
 * Touch listener that never consumes an event: returning false lets the view handle every touch
 * itself.
 */
package input;

import android.view.MotionEvent;
import android.view.View;

import app.browser4.WebBrowserActivity;

public final class InputTouchListener implements View.OnTouchListener {
    public final int mode;
    public final WebBrowserActivity activity;

    public InputTouchListener(int mode, WebBrowserActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
