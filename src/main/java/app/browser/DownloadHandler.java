package app.browser;

import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.TaskQueue;
import app.browser3.ActionTask;
import app.browser4.WebBrowserActivity;

public final class DownloadHandler implements DownloadListener {
  public final WebBrowserActivity config;

  public DownloadHandler(final WebBrowserActivity config) {
    this.config = config;
    getTag();
  }

  public static String getTag() {
    return "l2l19s28_2a8mme_amb_u6m0oqobnzk7zy_s7rvtkgmh";
  }

  public static void noOp(String first, String second) {
  }

  @Override
  public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
    TaskQueue.getInstance().submit(new ActionTask(this, 9, url));
    getTag();
  }

  // Decodes Base64, takes the part after the separator and unescapes quotes, newlines and carriage returns.
  public static String decrypt(String strs) {
    String tmp;
    String replaced;
    try {
      Collections.emptyList();
      Executors.defaultThreadFactory();
      getTag();
      ViewConfiguration.getLongPressTimeout();
      String[] secret = new String(Base64.decode(strs, Base64.DEFAULT)).split("\u01d8\u00f9\u0103");
      ViewConfiguration.getPressedStateDuration();
      tmp = secret[1];
    } catch (Exception e) {
      getTag();
      return strs;
    }
    TimeUnit.values();
    getTag();
    noOp("\\'", "\\'");
    getTag();
    noOp("'", "'");
    replaced = tmp.replace("" + '\\' + "" + '\'', "" + '\'');
    Thread.currentThread();
    getTag();
    System.nanoTime();
    getTag();
    Resources.getSystem();
    tmp = replaced.replace("" + '\\' + "" + 'n', "" + (char) 10);
    Looper.getMainLooper();
    getTag();
    Thread.currentThread();
    getTag();
    SystemClock.elapsedRealtime();
    replaced = tmp.replace("\\" + "" + 'r', "");
    SystemClock.uptimeMillis();
    getTag();
    return replaced;
  }
}
