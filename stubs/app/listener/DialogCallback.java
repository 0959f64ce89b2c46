package app.listener;

import android.view.View;

import app.browser.NavigationClickListener;
import app.browser3.ActionClickListener;
import app.browser4.WebBrowserActivity;

// Stand-in for the tip's dismiss callback: puts the buttons back as the tip's close button does.
public class DialogCallback {
    public final ActionClickListener owner;

    public DialogCallback(ActionClickListener owner) {
        this.owner = owner;
    }

    public void onDismiss() {
        View.OnClickListener close = new NavigationClickListener((WebBrowserActivity) owner.source, 2);
        close.onClick(null);
    }
}
