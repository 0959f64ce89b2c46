/*
 * Reacts to focus changes in one of two ways chosen by mode. It either forwards the change to the
 * listener stored on a SearchView, or swaps the browser address bar between an emptied field and a
 * shortened page title. The browser branch reads the URL and title from the engine that matches
 * the current web view: x5WebView when it is a PageWebView, otherwise systemWebViewHolder.
 * decodeUrlText turns a Base64 payload into the system service name used to hide the keyboard when
 * focus is lost.
 */
package app.browser3;

import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Collections;

import app.browser4.TextDecoder;
import app.browser4.WebBrowserActivity;
import app.web.browser.webview.PageWebView;

public final class AddressBarFocusListener implements View.OnFocusChangeListener {
    /**
     * 0 selects the SearchView branch, and any other value selects the browser address-bar branch.
     */
    public final int mode;
    /**
     * Cast in onFocusChange to SearchView for mode 0 or to WebBrowserActivity otherwise, so the
     * constructor's argument must match the mode.
     */
    public final KeyEvent.Callback view;

    /** Decodes a Base64 payload, takes the part after the marker and unescapes it; returns the input on failure. */
    public static String decodeUrlText(String str) {
        String stripped;
        try {
            Collections.emptyList();
            // Flag 0 is Base64.DEFAULT. Invalid input throws, and the catch answers by returning
            // the argument unchanged.
            byte[] decoded = Base64.decode(str, 0);
            SystemClock.elapsedRealtime();
            String fromBytes = new String(decoded);
            tag();
            trace("\u016be\u0105", "\u016be\u0105");
            // The decoded text must contain the marker. Without it, split yields one element and
            // reading index 1 throws, which also returns the original argument.
            String[] split = fromBytes.split("\u016be\u0105");
            SystemClock.elapsedRealtime();
            stripped = split[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        ViewConfiguration.getPressedStateDuration();
        tag();
        trace("\\'", "\\'");
        tag();
        trace("'", "'");
        String unquoted = stripped.replace("\\'", "'");
        System.currentTimeMillis();
        tag();
        trace("\\n", "\\n");
        tag();
        Collections.emptySet();
        // Turns the two-character escape backslash-n into a real newline, so an escaped "a\nb"
        // becomes two lines. Escaped carriage returns are then removed entirely.
        String withNewlines = unquoted.replace("\\n", "\n");
        tag();
        trace("\\r", "\\r");
        tag();
        VelocityTracker.obtain();
        String result = withNewlines.replace("\\r", "");
        tag();
        return result;
    }

    public static void trace(String str, String str2) {
    }

    public AddressBarFocusListener(KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.view = callback;
        tag();
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.mode) {
            case 0:
                SearchView searchView = (SearchView) this.view;
                // Forwards only when a listener is stored. The SearchView itself is passed as the
                // view, not the view that changed focus.
                View.OnFocusChangeListener onFocusChangeListener = searchView.O;
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(searchView, z);
                }
                tag();
                return;
            default:
                WebBrowserActivity webBrowserActivity = (WebBrowserActivity) this.view;
                ViewGroup viewGroup = webBrowserActivity.currentWebView;
                // With no current web view, neither a focus gain nor a focus loss changes the
                // address bar.
                if (viewGroup != null) {
                    if (z) {
                        // Clears the address bar when a page is loaded
                        if (viewGroup instanceof PageWebView ? webBrowserActivity.x5WebView.getUrl() != null : webBrowserActivity.systemWebViewHolder.getUrl() != null) {
                            // When the chosen engine reports a null URL, the bar keeps its text.
                            TextView textView = webBrowserActivity.urlInput;
                            tag();
                            trace("", "");
                            textView.setText("");
                        }
                    } else {
                        // Shows the page title, shortened to 14 characters, and hides the keyboard
                        String title = viewGroup instanceof PageWebView ? webBrowserActivity.x5WebView.getTitle() : webBrowserActivity.systemWebViewHolder.getTitle();
                        TextView textView2 = webBrowserActivity.urlInput;
                        // Example: a 20-character title keeps its first 14 characters plus "...",
                        // 17 characters in all. Titles of 14 or fewer characters, and null titles,
                        // are set unchanged.
                        if (title != null && title.length() > 14) {
                            String substring = title.subSequence(0, 14).toString();
                            tag();
                            Thread.currentThread();
                            title = substring + "...";
                        }
                        textView2.setText(title);
                        tag();
                        trace("YWbEhcWrZcSFWk82ZmlNU0R4NWJEdXNTUGFXNXdkWFJmYldWMGFHOWt4NWJEdXNTUFlXSEVndz09xatlxIVhxavEhw==",
                                "YWbEhcWrZcSFWk82ZmlNU0R4NWJEdXNTUGFXNXdkWFJmYldWMGFHOWt4NWJEdXNTUFlXSEVndz09xatlxIVhxavEhw==");
                        ((InputMethodManager) webBrowserActivity.getSystemService(TextDecoder.decode(decodeUrlText("YWbEhcWrZcSFWk82ZmlNU0R4NWJEdXNTUGFXNXdkWFJmYldWMGFHOWt4NWJEdXNTUFlXSEVndz09xatlxIVhxavEhw=="))))
                                .hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                tag();
                return;
        }
    }

    public static String tag() {
        return "tvsu0i66qxcnkzo6o9b2t7mwrowcxe7tewkt4br2vrgv64";
    }
}
