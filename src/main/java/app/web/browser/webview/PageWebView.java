/*
 * Subclass of the SDK WebView imported here, offering the code constructor and the XML-inflation
 * constructor.
 */
package app.web.browser.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class PageWebView extends WebView {

    public PageWebView(Context context) {
        super(context);
    }

    public PageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
