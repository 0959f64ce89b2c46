package app.browser;

import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser4.FileChooserActivity;

public final class FileChooserClient extends WebChromeClient {
  public final FileChooserActivity holder;

  public FileChooserClient(FileChooserActivity holder) {
    this.holder = holder;
    getTag();
  }

  public static String getTag() {
    return "dtm6v2pzdf3";
  }

  public static void noOp(String first, String second) {
  }

  @Override
  public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
    this.holder.uploadMessageArray = filePathCallback;
    FileChooserActivity.openFileChooser(this.holder);
    return true;
  }

  @Override
  public final void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    this.holder.uploadMessage = uploadFile;
    FileChooserActivity.openFileChooser(this.holder);
    getTag();
  }

  // Decodes Base64, takes the part after the separator and unescapes quotes, newlines and carriage returns.
  public static String decrypt(String strs) {
    String tmp;
    String replaced;
    try {
      TimeUnit.values();
      ViewConfiguration.getLongPressTimeout();
      getTag();
      Parcel.obtain();
      String[] secret = new String(Base64.decode(strs, Base64.DEFAULT)).split("\u01d8\u01d8\u0103");
      Parcel.obtain();
      tmp = secret[1];
    } catch (Exception e) {
      getTag();
      return strs;
    }
    System.nanoTime();
    getTag();
    getTag();
    Collections.emptySet();
    replaced = tmp.replace("" + '\\' + "" + '\'', "" + '\'');
    getTag();
    getTag();
    noOp("\n", "\n");
    tmp = replaced.replace("" + '\\' + "" + 'n', "" + (char) 10);
    TimeUnit.values();
    getTag();
    noOp("\\r", "\\r");
    getTag();
    Thread.currentThread();
    replaced = tmp.replace("\\" + "" + 'r', "");
    Collections.emptySet();
    getTag();
    return replaced;
  }
}
