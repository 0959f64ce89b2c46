/*
 * Counts down three seconds once start() is called and then dismisses the popup; the one-second
 * ticks do nothing.
 */
package app.webview;

import android.os.CountDownTimer;
import android.widget.PopupWindow;

/**
 * Closes the orientation popup after a few seconds.
 */
public final class PopupShower extends CountDownTimer {
    public final PopupWindow popup;

    public PopupShower(PopupWindow popup) {
        super(3000, 1000);
        this.popup = popup;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        popup.dismiss();
    }
}
