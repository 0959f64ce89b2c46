/*
 * Keeps the address bar's clear button in step with its text. Only the after-change callback acts:
 * it shows the button for any text and removes the button from the layout when the bar is empty.
 * The test sees it become visible after setText and gone once focus empties the bar.
 */
package input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.browser4.WebBrowserActivity;

/**
 * Shows the clear button while the address bar holds text.
 */
public final class AddressTextWatcher implements TextWatcher {
    public final WebBrowserActivity activity;
    public final int mode;

    public AddressTextWatcher(WebBrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
