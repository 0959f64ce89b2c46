/*
 * Loads whatever text is in the activity's URL input when ENTER is pressed, and also carries a
 * Base64 decodeString helper like ActionClickListener's, with its own separator.
 */
package app.browser;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;


import app.browser4.WebBrowserActivity;

/**
 * Triggers a navigation when the user hits ENTER on the URL bar.
 */
public final class EnterKeyListener implements View.OnKeyListener {

    public final WebBrowserActivity host;

    public EnterKeyListener(WebBrowserActivity host) {
        this.host = host;
    }

    /**
     * Same steps as ActionClickListener.decodeString but splitting on "daĕ"; bad Base64 or a
     * missing separator returns input unchanged.
     */
    public static String decodeString(String input) {
        String second;
        try {
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);
            String text = new String(decoded);
            String[] parts = text.split("da\u0115");
            second = parts[1];
        } catch (Exception e) {
            return input;
        }
        String unquoted = second.replace("\\'", "'");
        String withNewlines = unquoted.replace("\\n", "\n");
        String result = withNewlines.replace("\\r", "");
        return result;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on key-down only, so one press loads once; returning false lets the event continue
        // to other handlers and the view itself.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            host.loadUrl(host.urlInput.getText().toString());
        }
        return false;
    }
}
