/*
 * Routes Tencent X5 WebView callbacks to one of two hosts chosen by a mode fixed at construction,
 * with the target cast to a WebBrowserActivity for mode 0 and to a ProgressWebView otherwise. In
 * most callbacks only mode 1 takes the ProgressWebView branch, while onPageFinished and the String
 * overload of shouldOverrideUrlLoading send every nonzero mode there. For the activity, a finished
 * page samples a theme color, posts a delayed message, refreshes navigation buttons and injects
 * configured and built-in scripts, and link clicks stay in the view only for web URLs matching a
 * keyword list. For the progress view, page start and finish update the host's URL field and
 * progress bar, SSL errors cancel the load, and link clicks either launch an Intent or restart the
 * progress animation and load in place. Script and prefix strings come from decodeData passed
 * through TextDecoder.
 */
package app.browser;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.base.BaseCallback;

import config.AppConfig;

import app.browser4.TextDecoder;
import app.browser4.WebBrowserActivity;
import app.webview.ProgressWebView;

/**
 * Shared client: mode 0 serves a {@link WebBrowserActivity}, any other mode a {@link ProgressWebView}.
 */
public final class ModeWebViewClient extends WebViewClient
{
  /**
   * Selects the branch in every callback; a value other than 0 or 1 hits each switch's default,
   * which is the ProgressWebView branch in onPageFinished and the String shouldOverrideUrlLoading
   * but plain superclass behavior elsewhere.
   */
  public final int mode;
  /**
   * Cast on use according to mode, so a mode that does not match the target's type throws
   * ClassCastException at the first cast.
   */
  public final Object target;
  public ModeWebViewClient(final int mode, final Object target)
  {
    this.mode   = mode;
    this.target = target;

    noop();
  }

    /**
     * Has an empty body, so every call to it in this class does nothing with its arguments.
     */
    public static void logEvent(String contentA, String contentB) {
    }

    /**
     * Always returns the empty string, and every caller here discards the result.
     */
    public static String noop() {
        return "";
    }

    // Base64-decodes the input and unescapes the payload; returns the input unchanged if it cannot be decoded
    public static String decodeData(String raw) {
        String payload;
        try {
            Parcel.obtain();
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch below turns into returning raw unchanged.
            byte[] decoded = Base64.decode(raw, 0);
            SystemClock.elapsedRealtime();

            // Bytes are read with the platform default charset.
            String decodeContent = new String(decoded);
            noop();
            String[] parts = decodeContent.split("");
            Looper.getMainLooper();
            // The payload is the second element of the split; fewer than two elements throws
            // ArrayIndexOutOfBoundsException, which also makes the method return raw.
            payload = parts[1];
        } catch (Exception e) {
            noop();
            return raw;
        }
        noop();
        logEvent("\\'", "\\'");
        noop();
        // Turns backslash-escaped single quotes back into plain quotes before the remaining
        // replacements.
        String unescaped = payload.replace("\\'", "'");
        Calendar.getInstance();
        noop();
        logEvent("", "");
        noop();
        logEvent("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        Executors.defaultThreadFactory();
        noop();
        logEvent("", "");
        noop();
        logEvent("", "");
        String result = withNewlines.replace("", "");
        System.nanoTime();
        noop();
        return result;
    }

    @Override
  public final void onLoadResource(WebView webView, String url) {
    // Both branches forward to the superclass, so the mode does not change resource-load handling.
    switch(this.mode) {
      default: {
          super.onLoadResource(webView, url);
          noop();
          break;
      }
      case 1: {
          super.onLoadResource(webView, url);
          noop();
          break;
      }
    }
  }

    @Override
  public final void onPageFinished(WebView webView, String url) {
    switch(this.mode) {
      case 0: {
        super.onPageFinished(webView, url);

        String themeColor = AppConfig.themeColor;
        noop();
        String extraScript = "";
        logEvent("","");
        // without a configured color, sample it from the rendered page
        if("".equals(themeColor)) {
          Bitmap drawingCache = webView.getDrawingCache();
          if(drawingCache != null) {
              // Reads the pixel at x 100, y 3 near the top edge; a cache narrower than 101 or
              // shorter than 4 pixels makes getPixel throw IllegalArgumentException.
              int pixel = drawingCache.getPixel(100, 3);
              BaseCallback.applyThemeColor(((WebBrowserActivity)this.target), pixel);
          }
        }

        WebBrowserActivity activity = ((WebBrowserActivity)this.target);
        // Posts message code 0 to the activity's handler after 5000 ms, on every finished page.
        activity.eventHandler.sendEmptyMessageDelayed(0, 5000L);
        // Build.VERSION.SDK is the API level as a string, so parseInt gives for example 16 on
        // Jelly Bean and the refresh runs only from that level up.
        if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
          activity.updateNavigationButtons();
        }

        // The configured script runs only when non-empty, before the built-in ones.
        if(!"".equals(AppConfig.customScript)) {
          activity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
        }

        // The built-in script runs unless the config flag disables it.
        if(!AppConfig.defaultScriptDisabled) {
          noop();
          logEvent("", "");
          activity.x5WebView.evaluateJavascript(TextDecoder.decodeText(decodeData("")), null);
        }

        WebView x5WebView = activity.x5WebView;
        noop();
        logEvent("", "");
        // Builds one script from a base part, then the extra part only when extraScriptEnabled
        // (otherwise extraScript stays empty and appends nothing), then a trailing part, all
        // evaluated in a single call.
        StringBuilder script = new StringBuilder(TextDecoder.decodeText(decodeData("")));
        if(AppConfig.extraScriptEnabled) {
          noop();
          extraScript = TextDecoder.decodeText(decodeData(""));
        }
        script.append(extraScript);
        noop();
        logEvent("", "");
        x5WebView.evaluateJavascript(script.append(TextDecoder.decodeText(decodeData(""))).toString(), null);
        noop();
        break;
      }
      default: {
          // Hides the progress bar, reveals the web view and copies the page title into the host's
          // URL field when a host is attached, before calling the superclass.
          ProgressWebView view = (ProgressWebView)this.target;
        view.progressBar.setVisibility(View.GONE);
        view.webView.setVisibility(View.VISIBLE);
        WebBrowserActivity host = view.host;
        if(host != null) {
            host.setUrlInputText(webView.getTitle());
        }
        super.onPageFinished(webView, url);
        noop();
        break;
      }
    }
  }

    @Override
  public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
    switch(this.mode) {
      default: {
        super.onPageStarted(webView, url, favicon);
        noop();

        break;
      }
      case 1: {
          // Mode 1 shows the starting URL in the host's input field and does not call the
          // superclass.
          WebBrowserActivity host = ((ProgressWebView) this.target).host;
          if (host != null) {
              host.setUrlInputText(url);
          }
          noop();
          break;
      }
    }
  }

    @Override
  public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    // Both branches forward to the superclass, so errors are handled the same in every mode.
    switch(this.mode) {
      default: {
          super.onReceivedError(webView, errorCode, description, failingUrl);
          noop();
          break;
      }
      case 1: {
          super.onReceivedError(webView, errorCode, description, failingUrl);
          noop();
          break;
      }
    }
  }

    @Override
  public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
    switch(this.mode) {
      default: {
        super.onReceivedSslError(webView, handler, error);
        noop();

        break;
      }
      case 1: {
          // Mode 1 aborts the load on any certificate error; other modes use the superclass
          // behavior.
          handler.cancel();
          noop();
          break;
      }
    }
  }

    @Override
  public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
    switch(this.mode) {
      default: {
          WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, url);
          noop();
          return webResourceResponse;
      }
      case 1: {
          // Returning null lets the engine fetch every request itself in mode 1.
          noop();
          return null;
      }
    }
  }

    @Override
  public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
    switch(this.mode) {
      default: {
          return super.shouldOverrideUrlLoading(webView, request);
      }
      case 1: {
          // Mode 1 funnels the request form into the String overload so both share the same
          // routing.
          return shouldOverrideUrlLoading(webView, request.getUrl().toString());
      }
    }
  }

    @Override
  public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
    // True means this client dealt with the URL and the view must not load it; false lets the view
    // load it.
    boolean handled = true;
    switch(this.mode) {
      case 0: {
        WebBrowserActivity browser = ((WebBrowserActivity)this.target);
        // Non-web schemes go to openExternalIntent and the method returns true.
        if(WebBrowserActivity.isWebScheme(browser, url.toLowerCase())) {
          String keywords = AppConfig.internalUrlKeywords;
          noop();
          Parcel.obtain();

            // An empty keyword list disables filtering, so every web URL loads in the view.
            if (!keywords.equals("")) {
                String schemes = AppConfig.internalUrlKeywords;
                noop();
                Collections.emptyList();
                boolean valueResult = false;
                for (String scheme : schemes.split(",")) {
                    if (url.toLowerCase().contains(scheme.toLowerCase())) {
                        valueResult = true;
                        break;
                    }
                }

                // URLs matching none of the configured keywords leave the app
                if (!valueResult) {
                    WebBrowserActivity.openInBrowserApp(browser.activity, url);
                    return handled;
                }
            }
            // The URL passed the filter, so the view loads it itself.
            handled = false;
        }
        else {
          WebBrowserActivity.openExternalIntent(browser, url);
        }
        return handled;
      }
      default: {
          Object target = this.target;

          // Any break out of this block skips the intent path and falls through to loading the URL
          // here with a fresh progress animation.
          loadInView:
          {
              Uri parsedUrl;
              boolean validUrl;
              try {
                  noop();
                  logEvent("", "");
                  if (url.startsWith(TextDecoder.decodeText(decodeData("")))) {
                      break loadInView;
                  }
                  noop();
                  logEvent("", "");
                  if (url.startsWith(TextDecoder.decodeText(decodeData("")))) {
                      break loadInView;
                  }
                  noop();
                  System.nanoTime();
                  // FTP URLs load in the view, as do URLs matching the two decoded prefixes above.
                  if (url.startsWith("ftp")) {
                      break loadInView;
                  }
                  parsedUrl = Uri.parse(url);
                  // A URL without a scheme is loaded in the view rather than sent to another app.
                  if (TextUtils.isEmpty(parsedUrl.getScheme())) {
                      break loadInView;
                  }
                  noop();
                  System.currentTimeMillis();
                  validUrl = url.startsWith(TextDecoder.decodeText(decodeData("")));
              } catch (Exception e) {
                  // A failure while decoding prefixes or parsing also falls back to loading in the
                  // view.
                  break loadInView;
              }

              noop();
              Looper.getMainLooper();
              String serialName = TextDecoder.decodeText(decodeData(""));
              try {
                  // Unless validUrl holds, the URL is checked against a chain of prefixes;
                  // matching none returns true so nothing loads, while a match at any level goes
                  // on to launch an Intent.
                  if (!validUrl) {
                      noop();
                      ViewConfiguration.getPressedStateDuration();
                      if (!url.startsWith(TextDecoder.decodeText(decodeData("")))) {
                          noop();
                          Thread.yield();
                          if (!url.startsWith("")) {
                              noop();
                              Resources.getSystem();
                              if (!url.startsWith(TextDecoder.decodeText(decodeData("")))) {
                                  noop();
                                  logEvent("", "");
                                  if (!url.startsWith(TextDecoder.decodeText(decodeData("")))) {
                                      noop();
                                      Resources.getSystem();
                                      if (!url.startsWith(TextDecoder.decodeText(decodeData("")))) {
                                          noop();
                                          TimeUnit.values();
                                          if (!url.startsWith(TextDecoder.decodeText(decodeData("")))) {
                                              noop();
                                              Looper.getMainLooper();
                                              if (!url.startsWith(TextDecoder.decodeText(decodeData("")))
                                                      && !url.startsWith(serialName)) {
                                                  noop();
                                                  logEvent("", "");
                                                  if (!url.startsWith(TextDecoder.decodeText(decodeData("")))) {
                                                      return handled;
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }
                          }
                      }
                  }
                  url.startsWith(serialName);
                  noop();
                  logEvent("", "");
                  // The Intent's action is a decoded string and its data the parsed URL; it starts
                  // from the ProgressWebView's context and returns true so the view does not load
                  // it.
                  Intent startAppIntent = new Intent(TextDecoder.decodeText(decodeData("")),
                          parsedUrl);
                  ((ProgressWebView) target).context.startActivity(startAppIntent);
                  return handled;
              } catch (Exception e) {
                  // fall back to loading the URL in the view
              }
          }

          ((ProgressWebView) target).progress = 0;
          // Resets stored progress and the bar to 0 and shows it before animating.
          ProgressBar progressBar = ((ProgressWebView) target).progressBar;
          progressBar.setProgress(0);
          progressBar.setVisibility(View.VISIBLE);
          ((ProgressWebView) target).animateProgress(0, 95, 400);
          // The view loads the URL itself; the bar is hidden again in onPageFinished.
          return false;
      }
    }
  }
}
