package app.browser;

import android.util.Base64;
import android.webkit.DownloadListener;


import app.browser2.TaskQueue;
import app.browser3.ActionTask;
import app.browser4.WebBrowserActivity;

public final class DownloadHandler implements DownloadListener {
  public final WebBrowserActivity config;

  public DownloadHandler(final WebBrowserActivity config) {
    this.config = config;
  }

  @Override
  public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
    TaskQueue.getInstance().submit(new ActionTask(this, 9, url));
  }

  // Decodes Base64, takes the part after the separator and unescapes quotes, newlines and carriage returns.
  public static String decrypt(String strs) {
    String tmp;
    String replaced;
    try {
      String[] secret = new String(Base64.decode(strs, Base64.DEFAULT)).split("\u01d8\u00f9\u0103");
      tmp = secret[1];
    } catch (Exception e) {
      return strs;
    }
    replaced = tmp.replace("" + '\\' + "" + '\'', "" + '\'');
    tmp = replaced.replace("" + '\\' + "" + 'n', "" + (char) 10);
    replaced = tmp.replace("\\" + "" + 'r', "");
    return replaced;
  }
}
