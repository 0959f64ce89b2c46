/*
 * Plain android.webkit.WebView subclass with the two constructors needed to create it in code or
 * inflate it from XML.
 */
package app.web.browser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SystemWebViewHolder extends WebView {

    public SystemWebViewHolder(Context context) {
        super(context);
    }

    public SystemWebViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
