/*
 * Hosts a PageWebView with JavaScript on, uses FileChooserClient as its chrome client and loads
 * the intent's data address if one is given. openFileChooser opens the system picker with request
 * 1. onActivityResult then answers whichever upload callback is waiting.
 */
package app.browser4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;

import app.browser.FileChooserClient;
import app.web.browser.webview.PageWebView;

/**
 * Shows the page of its intent's data; the page's file chooser opens the system picker.
 */
public class FileChooserActivity extends Activity {
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;
    public PageWebView webView;

    public static void openFileChooser(FileChooserActivity holder) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        holder.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new PageWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FileChooserClient(this));
        setContentView(webView);
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty pick gives null, which is still passed on so the waiting callback
        // gets an answer. The request code is not checked.
        Uri result = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // If both callbacks are set, only the array one is answered. Each callback is cleared
        // after its single answer.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessageArray = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }
}
