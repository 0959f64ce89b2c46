/*
 * Runs a configurable browser screen on one of two engines: an X5 PageWebView, or a system WebView
 * reached through SystemWebViewHolder. Which engine is active is read from the runtime type of
 * currentWebView, and navigation, back handling, file-chooser results and teardown all branch on
 * that type. onCreate reads AppConfig flags to set up the window, splash area, bars, notice
 * dialog, startup task and an expiry and activation check, wires the listeners, then posts message
 * 1 to BrowserHandler. The three file-path callback fields are shared between the chooser and
 * activity-result paths, and each is cleared after one delivery. Static helpers launch external
 * intents, pick another browser app and turn stored text into plain strings through decodeString
 * and TextDecoder.
 */
package app.browser4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.ActionClickListener;
import app.browser.CancelListener;
import app.browser.ChooserClickListener;
import app.browser.CountdownTickTimer;
import app.browser.EnterKeyListener;
import app.browser.NavigationClickListener;
import app.browser.PromptDialog;

import app.browser2.CustomViewEvent;
import common.NoticeNegativeListener;
import common.NoticePositiveListener;
import app.browser2.PrefsCache;
import common.StartupTask;
import app.browser2.WebUtils;

import app.browser3.ActionTask;
import app.browser3.AddressBarFocusListener;
import app.compat.CompatUtils;
import input.AddressTextWatcher;
import input.InputTouchListener;

import app.webview.GeoPermissionListener;

import app.web.browser.webview.PageWebView;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import e.BrowserHandler;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseCallback;

import sekx.uh00.R;

import dialog.DownloadConfirmTask;

import config.AppConfig;

import app.web.browser.webview.PageWebView;
import app.web.browser.webview.SystemWebViewHolder;

public class WebBrowserActivity extends Activity {
    /**
     * Filled once by the static initializer with two entries, each passed through decodeString and
     * then TextDecoder.
     */
    public static final String[] decodedStrings;
    /**
     * Static, so it is shared by every instance and starts at class-load time. If the first back
     * press comes within 2000 ms of the class loading, handleBackPress treats it as a second press
     * and exits.
     */
    public static long lastBackPressTime = System.currentTimeMillis();
    /**
     * Set to this in onCreate. handleBackPress and applyFullscreen dereference it, so they must
     * not run before onCreate.
     */
    public WebBrowserActivity activity;
    public Button bottomButtonOne;
    public Button bottomButtonThree;
    public Button bottomButtonTwo;
    public View bottomDivider;
    public ImageButton clearButton;
    /**
     * Delivered to whichever file-path callback is pending when request code 11 returns RESULT_OK.
     */
    public Uri cameraUri;
    /**
     * Empty at construction. loadHomePage replaces it with the chosen home URL plus the appended
     * query parameter.
     */
    public String currentUrl;
    public PageWebView x5WebView;
    public WebView systemWebView;
    public SystemWebViewHolder systemWebViewHolder;
    /**
     * The active engine view. A PageWebView instance routes calls to x5WebView; anything else
     * routes them to systemWebViewHolder. A null value makes loadUrl a no-op and sends back
     * presses to handleBackPress.
     */
    public ViewGroup currentWebView;
    public PopupWindow menuPopup;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton homeButton;
    public ProgressBar progressBar;
    public EditText urlInput;
    public ImageView logoImageView;
    public TextView titleView;
    /**
     * filePathCallback takes a single Uri and filePathCallbackX5 an array, both on the X5 path;
     * filePathCallbackSystem serves the system path. Each is set to null right after it receives a
     * value, so a callback is answered once.
     */
    public ValueCallback filePathCallback;
    public ValueCallback filePathCallbackX5;
    public android.webkit.ValueCallback filePathCallbackSystem;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1.
     */
    public boolean storagePermissionGranted;
    /**
     * Holds the storage permission prompt built in checkStoragePermission. An existing one is
     * dismissed before a new one replaces it, so at most one is showing.
     */
    public AlertDialog progressDialog;
    /**
     * Created in the constructor so it already exists when onCreate posts message 1. onDestroy
     * clears its queue.
     */
    public final BrowserHandler eventHandler;
    public FrameLayout x5ContainerLayout;
    public TextView errorTextView;
    public FrameLayout errorContainer;

    /**
     * Taken from the launch intent's data. When non-null, loadHomePage loads this address instead
     * of the constructed home URL.
     */
    public URL pageUrl;
    /**
     * Shown at the end of onCreate when the splash is enabled and hidden by loadHomePage once a
     * page load starts.
     */
    public ViewGroup popupRootView;

    /**
     * Shares the application-wide main-thread handler from InitApplication rather than creating
     * its own.
     */
    public final Handler uiHandler;

    /**
     * Made visible by loadHomePage just before the load is issued.
     */
    public LinearLayout loadingLayout;

    static {
        String[] strings = new String[2];
        strings[0] = TextDecoder.decodeText(decodeString(""));
        strings[1] = TextDecoder.decodeText(decodeString(""));
        decodedStrings = strings;
    }

    public WebBrowserActivity() {
        // Field setup only. Views are bound in onCreate, so view fields stay null until then.
        this.uiHandler = InitApplication.mainHandler;
        this.currentUrl = "";
        this.progressBar = null;
        this.storagePermissionGranted = false;
        this.eventHandler = new BrowserHandler(this);
    }

    /**
     * Returns true when url begins with any of four decoded prefixes, checked in order; the
     * activity argument is not read. A null url throws NullPointerException on the first
     * startsWith.
     */
    public static boolean isWebScheme(WebBrowserActivity webBrowserActivity, String url) {
        if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
            if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                    if (!url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static void openExternalIntent(WebBrowserActivity webBrowserActivity, String url) {
        try {
            // URI_INTENT_SCHEME parses the intent: URI form, so action, category, extras and a
            // target component can come from the page-supplied string.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector, then removing every URI-grant flag, limits the
            // launch to activities that match by action, category and data. The page cannot name a
            // specific component or pass URI permissions this way.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // When nothing resolves, the parsed intent is replaced by a plain intent that carries
            // a decoded action and the raw url as its data. The two branches differ only in
            // whether the data is set in the constructor or afterwards.
            if (webBrowserActivity.getPackageManager().resolveActivity(intent, 0) == null) {
                if (url.contains(TextDecoder.decodeText(decodeString("")))) {
                    String action = TextDecoder.decodeText(decodeString(""));
                    intent = new Intent(action);
                    intent.setData(Uri.parse(url));
                } else {
                    String action = TextDecoder.decodeText(decodeString(""));
                    Uri parse = Uri.parse(url);
                    intent = new Intent(action, parse);
                }
            }
            // Any failure, such as no activity matching the fallback intent or an unparseable url,
            // is caught and logged, so the page stays where it is.
            webBrowserActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e("==", e.getMessage());
        }
    }

    /**
     * Base64-decodes the input with default flags, builds a String from the bytes with the
     * platform charset, keeps element 1 of a split, turns escaped single quotes into plain ones,
     * then applies further literal replacements. Only those decode, split and replace steps shape
     * the result; the other calls' return values are discarded.
     */
    public static String decodeString(String encodedStr) {
        String decodedString;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(encodedStr, 0);
            Locale.getDefault();
            String decodedBytes = new String(bytes);
            marker();
            trace("", "");
            decodedString = decodedBytes.split("")[1];
        } catch (Exception e) {
            marker();
            // A Base64 error or a split with fewer than two pieces ends up here, and the input is
            // returned unchanged, so callers still receive a string.
            return encodedStr;
        }
        Executors.defaultThreadFactory();
        marker();
        Resources.getSystem();
        marker();
        trace("'", "'");
        String finalText = decodedString.replace("\\'", "'");
        Resources.getSystem();
        marker();
        Collections.emptySet();
        marker();
        Collections.emptySet();
        finalText = finalText.replace("", "\n");
        Thread.currentThread();
        marker();
        trace("", "");
        marker();
        trace("", "");
        finalText = finalText.replace("", "");
        Collections.emptyList();
        marker();
        return finalText;
    }

    public static void trace(String tag, String message) {
    }

    public static String marker() {
        return "";
    }

    /**
     * Looks for installed activities that match a decoded action and category, and launches the
     * first one whose lower-cased app label contains any of three decoded substrings, addressed by
     * explicit class name. If none qualifies, it falls back to a system chooser for a view intent.
     */
    public static void openInBrowserApp(WebBrowserActivity webBrowserActivity, String url) {
        Intent intent;
        PackageManager packageManager = webBrowserActivity.getPackageManager();
        String queryAction = TextDecoder.decodeText(decodeString(""));
        Intent queryIntent = new Intent(queryAction, null);
        queryIntent.addCategory(TextDecoder.decodeText(decodeString("")));
        List<ResolveInfo> activities = packageManager.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String viewAction = TextDecoder.decodeText(decodeString(""));
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo resolveInfo : activities) {
                String label = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                if (!label.contains(TextDecoder.decodeText(decodeString("")))) {
                    if (!label.contains(TextDecoder.decodeText(decodeString("")))) {
                        if (!label.contains(TextDecoder.decodeText(decodeString("")))) {
                            continue;
                        }
                    }
                }
                // The explicit intent carries the decoded view action and the url. The method
                // returns after the first match, so later candidates are never tried.
                intent = new Intent();
                intent.setAction(viewAction);
                intent.setData(Uri.parse(url));
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                webBrowserActivity.startActivity(intent);
                return;
            }
        }
        // The fallback shows a chooser only when some activity can handle the view intent.
        // Otherwise the method returns without any feedback.
        intent = new Intent();
        intent.setAction(viewAction);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(webBrowserActivity.getPackageManager()) != null) {
            intent.resolveActivity(webBrowserActivity.getPackageManager());
            webBrowserActivity.startActivity(Intent.createChooser(intent, webBrowserActivity.getString(R.string.aj)));
        }
    }

    /**
     * Sets image alpha to 255 (opaque) when the active engine can move in that direction and to
     * 120 (dimmed) when it cannot. It must be re-run after each navigation, as onKeyDown does
     * after goBack.
     */
    public final void updateNavigationButtons() {
        if (!(currentWebView instanceof PageWebView)) {
            if (systemWebViewHolder.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (!systemWebViewHolder.canGoForward()) {
                forwardButton.setAlpha(120);
            } else {
                forwardButton.setAlpha(255);
            }
        } else {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (!x5WebView.canGoForward()) {
                forwardButton.setAlpha(120);
            } else {
                forwardButton.setAlpha(255);
            }
        }
    }

    /**
     * Resets the flag, then checks one of three cases by API level. Up to API 23 access is
     * assumed. From API 24 to 29 a decoded runtime permission is checked. From API 30 all-files
     * access is checked through Environment.isExternalStorageManager. When access is missing, it
     * shows a dialog and returns false at once; the user's answer arrives later through the dialog
     * listeners.
     */
    public final boolean checkStoragePermission() {
        this.storagePermissionGranted = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.R) {
            if (sdkVersion <= Build.VERSION_CODES.M) {
                this.storagePermissionGranted = true;
            } else {
                if (CompatUtils.checkActivityPermission(this, TextDecoder.decodeText(decodeString(""))) == PackageManager.PERMISSION_GRANTED) {
                    this.storagePermissionGranted = true;
                } else {
                    // The previous dialog is dismissed and dropped first, so repeated calls do not
                    // stack dialogs.
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                        this.progressDialog = null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.b6);
                    builder.setMessage(R.string.as);
                    builder.setNegativeButton(android.R.string.ok, new ChooserClickListener(this, 2));
                    this.progressDialog = builder.create();
                    progressDialog.show();
                }
            }
        } else if (Environment.isExternalStorageManager()) {
            this.storagePermissionGranted = true;
        } else {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            // On API 30 and above the dialog has two buttons, ChooserClickListener mode 1 on the
            // positive one and mode 0 on the negative one. The branch for API 24 to 29 offers only
            // a negative button with mode 2.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.b6);
            builder.setMessage(R.string.as);
            ChooserClickListener chooserClickListener = new ChooserClickListener(this, 1);
            builder.setPositiveButton(R.string.ai, chooserClickListener);
            builder.setNegativeButton(android.R.string.ok, new ChooserClickListener(this, 0));
            this.progressDialog = builder.create();
            progressDialog.show();
        }

        return this.storagePermissionGranted;
    }

    /**
     * Does nothing unless the X5 view and its extension both exist. Otherwise it sends the
     * extension a bundle holding two booleans (true, then false) and the int 2, under a decoded
     * method name.
     */
    public final void invokeX5MiscMethod() {
        if (this.x5WebView != null && this.x5WebView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(TextDecoder.decodeText(decodeString("")), true);
            bundle.putBoolean(TextDecoder.decodeText(decodeString("")), false);
            bundle.putInt(TextDecoder.decodeText(decodeString("")), 2);
            IX5WebViewExtension extension = this.x5WebView.getX5WebViewExtension();
            extension.invokeMiscMethod(TextDecoder.decodeText(decodeString("")), bundle);
        }

    }

    /**
     * Without confirmExit, exit needs two presses within 2000 ms. For example, with
     * lastBackPressTime at 5000, a press at 10000 differs by 5000, so it shows a toast and stores
     * 10000. A press at 11500 differs by 1500, so it finishes and calls System.exit(0), which ends
     * the whole process. With confirmExit, a PromptDialog handles the choice.
     */
    public final void handleBackPress() {
        if (!AppConfig.confirmExit) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else {
            // The confirm text is paired with ChooserClickListener mode 5 and the cancel text with
            // mode 4, and the dialog title comes from the string that also titles the other
            // dialogs here.
            PromptDialog promptDialog = new PromptDialog(this);
            promptDialog.message = activity.getString(R.string.b6);
            promptDialog.htmlMessage = getString(R.string.an);
            String confirmText = activity.getString(R.string.ak);
            ChooserClickListener chooserClickListener = new ChooserClickListener(this, 5);
            promptDialog.confirmText = confirmText;
            promptDialog.negativeListener = chooserClickListener;
            String cancelText = getString(R.string.az);
            ChooserClickListener chooserClickListener2 = new ChooserClickListener(this, 4);
            promptDialog.cancelText = cancelText;
            promptDialog.positiveListener = chooserClickListener2;
            promptDialog.show();
        }
    }

    /**
     * Initialises the Umeng SDK only when an app key is configured. Then, on API 22 and above and
     * only if askPermissions is set, it builds a permission list from the four-flag
     * permissionConfig string.
     */
    public final void requestStartupPermissions() {
        boolean hasPermissions = false;
        String umengAppKey = AppConfig.umengAppKey;
        if (!umengAppKey.equals("")) {
            UMConfigure.init(this, 1, null);
        }
        if (AppConfig.askPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String permissionConfig = AppConfig.permissionConfig;
            // Exactly four comma-separated fields are required. Any other count leaves the list
            // empty and hasPermissions false, so nothing is requested. Boolean.parseBoolean
            // accepts only "true" in any case; for example, "true, false,TRUE,x" yields read on,
            // write off (the leading space makes it false), camera on and location off.
            String[] perms = permissionConfig.split(",");
            ArrayList<String> needPermList = new ArrayList<>();
            if (perms.length == 4) {
                boolean needRead = Boolean.parseBoolean(perms[0]);
                boolean needWrite = Boolean.parseBoolean(perms[1]);
                boolean needCamera = Boolean.parseBoolean(perms[2]);
                boolean needLocation = Boolean.parseBoolean(perms[3]);

                if (needRead) {
                    String readPerm = TextDecoder.decodeText(decodeString(""));
                    // hasPermissions becomes true as soon as any selected permission is not
                    // granted. When it is true, the request later in this method asks for every
                    // listed permission, including ones already granted.
                    hasPermissions = CompatUtils.checkActivityPermission(this, readPerm) != PackageManager.PERMISSION_GRANTED;
                    String readPerms = TextDecoder.decodeText(decodeString(""));
                    hasPermissions = hasPermissions || CompatUtils.checkActivityPermission(this, readPerms) != PackageManager.PERMISSION_GRANTED;
                    needPermList.add(readPerm);
                    needPermList.add(readPerms);
                }

                if (needWrite) {
                    String writePerm = TextDecoder.decodeText(decodeString(""));
                    hasPermissions = hasPermissions || CompatUtils.checkActivityPermission(this, writePerm) != PackageManager.PERMISSION_GRANTED;
                    needPermList.add(writePerm);
                }

                if (needCamera) {
                    String cameraPermission = TextDecoder.decodeText(decodeString(""));
                    hasPermissions = hasPermissions || CompatUtils.checkActivityPermission(this, cameraPermission) != PackageManager.PERMISSION_GRANTED;
                    needPermList.add(cameraPermission);
                }

                if (needLocation) {
                    String locationPerm = TextDecoder.decodeText(decodeString(""));
                    String coarseLocationPerm = TextDecoder.decodeText(decodeString(""));
                    // Both location entries are checked and both are added, coarse first.
                    hasPermissions = hasPermissions || CompatUtils.checkActivityPermission(this, coarseLocationPerm) != PackageManager.PERMISSION_GRANTED || CompatUtils.checkActivityPermission(this, locationPerm) != PackageManager.PERMISSION_GRANTED;
                    needPermList.add(coarseLocationPerm);
                    needPermList.add(locationPerm);
                }
            }

            if (hasPermissions) {
                CompatUtils.requestPermissions(this, needPermList.toArray(new String[0]));
            }
        }

    }

    /**
     * A maximum of 100 lets page progress percentages be set directly. If the custom drawable
     * fails to load, the default drawable is kept.
     */
    public final void setupProgressBar() {
        this.progressBar = (ProgressBar) findViewById(R.id.dn);
        this.progressBar.setMax(100);
        try {
            this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cm));
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true when the link was taken over as a download and false when the caller should
     * treat it as a normal page. A link with a decoded prefix is handled locally; any other link
     * is probed with an HTTP GET to read its headers before a confirmation task is shown.
     */
    public final boolean handleDownloadLink(Activity activity, String url) {
        if (!AppConfig.allowDownload) {
            WebUtils.showMessage(activity, activity.getString(R.string.ax));
            return false;
        }

        // For the prefixed form, a message is shown. A nested prefix check then builds a URL from
        // decoded pieces with the link inserted twice and posts it to the view as ActionTask mode
        // 7. The method returns true either way.
        if (url.startsWith(TextDecoder.decodeText(decodeString("")))) {
            WebUtils.showMessage(this, activity.getString(R.string.bb));
            if (url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                String md5Url = TextDecoder.decodeText(decodeString(""));
                StringBuilder builder = new StringBuilder(md5Url).append(url);
                builder.append(TextDecoder.decodeText(decodeString(""))).append(url);
                String downloadUrl = builder.append(TextDecoder.decodeText(decodeString(""))).toString();
                String prefixedUrl = TextDecoder.decodeText(decodeString("")) + downloadUrl;
                currentWebView.post(new ActionTask(this, 7, prefixedUrl));
            }
            return true;
        }

        HttpURLConnection connection = null;
        try {
            // getHeaderFields opens the connection implicitly, so this blocks the calling thread.
            // On the main thread Android rejects network access, and the exception is caught and
            // reported as false.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> contentType = headerFields.get(TextDecoder.decodeText(decodeString("")));
            if (contentType == null) {
                return false;
            }
            // List.toString gives bracketed text such as "[value]", so the contains test runs on
            // the whole joined header list. The value stored by putParam also keeps the brackets.
            String contentTypeStr = contentType.toString();
            if (contentTypeStr.contains(TextDecoder.decodeText(decodeString("")))) {
                return false;
            }
            List<String> filenameHeader = headerFields.get(TextDecoder.decodeText(decodeString("")));
            // The header named by the second decoded key, when present, is stored against the url
            // for later use by WebUtils.
            if (filenameHeader != null) {
                WebUtils.putParam(url, filenameHeader.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The confirmation task runs directly when this is the main thread, compared by thread id
        // with InitApplication.mainThreadId, and is otherwise posted to the main handler.
        DownloadConfirmTask dialogTask = new DownloadConfirmTask(this, activity, url, 3);
        if (InitApplication.mainThreadId == android.os.Process.myTid()) {
            dialogTask.run();
        } else {
            InitApplication.mainHandler.post(dialogTask);
        }
        return true;
    }


    /**
     * Picks the home URL, appends a device-derived query value and loads either pageUrl or that
     * result.
     */
    public final void loadHomePage() {

        this.currentUrl = AppConfig.homeUrl;
        // A comma-separated home setting picks one entry at random. For example, "a,b,c" gives
        // nextInt(3), which selects index 0, 1 or 2.
        if (this.currentUrl.contains(",")) {
            String[] urlArray = this.currentUrl.split(",");
            this.currentUrl = urlArray[new Random().nextInt(urlArray.length)];
        }
        StringBuilder urlBuilder = new StringBuilder(this.currentUrl);
        String baseUrl = this.currentUrl;
        String separator = "?";
        if (baseUrl.contains("?")) {
            separator = "&";
        }
        urlBuilder.append(separator);
        urlBuilder.append(TextDecoder.decodeText(decodeString("")));
        ContentResolver contentResolver = getContentResolver();
        String androidId = Settings.Secure.getString(contentResolver, TextDecoder.decodeText(decodeString("")));
        // The device value is the Android ID, the package name and Build.SERIAL joined together.
        // If the digest lookup throws NoSuchAlgorithmException, this raw concatenation is appended
        // as it is.
        String uniqueString = androidId + getPackageName() + Build.SERIAL;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] uniqueBytes = uniqueString.getBytes();
            byte[] hashBytes = messageDigest.digest(uniqueBytes);
            StringBuilder hexBuilder = new StringBuilder();
            for (int i = 0; i < hashBytes.length; i++) {
                // Masking with 0xFF maps signed bytes to 0 to 255, and single digits get a leading
                // zero. For example, byte -1 becomes "ff" and byte 10 becomes "0a". The first 10
                // hex characters, which cover five bytes, are kept.
                String hex = Integer.toHexString(hashBytes[i] & 0xFF);
                if (hex.length() < 2) {
                    hexBuilder.append(0);
                }
                hexBuilder.append(hex);
            }
            uniqueString = hexBuilder.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }

        this.currentUrl = urlBuilder.append(uniqueString).toString();
        loadingLayout.setVisibility(View.VISIBLE);
        // The constructed URL is still stored in currentUrl even when pageUrl overrides what is
        // actually loaded.
        loadUrl(pageUrl == null ? this.currentUrl : pageUrl.toString());
        popupRootView.setVisibility(View.GONE);
    }

    /**
     * Routes the load to the engine that matches currentWebView's type and then focuses the view.
     * With no view it returns silently, and any exception is swallowed.
     */
    public final void loadUrl(String url) {
        try {
            if (this.currentWebView == null) {
                return;
            }
            if (currentWebView instanceof PageWebView) {
                x5WebView.loadUrl(url);
            } else {
                systemWebViewHolder.loadUrl(url);
            }
            this.currentWebView.requestFocus();
        } catch (Exception ex) {
        }

    }

    /**
     * Answers the pending array callback for request 10000 on the active engine path. A cancelled
     * or empty result gives null. Otherwise clip data items fill the array, but a non-null data
     * string replaces it with a single Uri. For example, two clip items plus a data string yield
     * one Uri, while two clip items alone yield two.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri[] uris = null;
        if (currentWebView instanceof PageWebView) {
            if (requestCode != 10000 || this.filePathCallbackX5 == null) {
                return;
            }

            if (resultCode != RESULT_OK || data == null) {
                uris = null;
            } else {
                String data2 = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }

                if (data2 != null) {
                    uris = new Uri[]{Uri.parse(data2)};
                }
            }
            // The callback is always invoked, with null on cancel, and then cleared, so the page's
            // file input is not left waiting and a later chooser can start.
            filePathCallbackX5.onReceiveValue(uris);
            filePathCallbackX5 = null;
        } else {
            if (requestCode != 10000 || this.filePathCallbackSystem == null) {
                return;
            }

            if (resultCode != RESULT_OK || data == null) {
                uris = null;
            } else {
                String data2 = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }

                if (data2 != null) {
                    uris = new Uri[]{Uri.parse(data2)};
                }
            }

            filePathCallbackSystem.onReceiveValue(uris);
            filePathCallbackSystem = null;
        }


    }


    /**
     * Puts url into the address field, then loads one of four decoded targets chosen by the first
     * decoded substring that url contains. When none match, only the text changes.
     */
    public final void setUrlInputText(String url) {
        this.urlInput.setText(url);
        if (url.contains(TextDecoder.decodeText(decodeString("")))) {
            loadUrl(TextDecoder.decodeText(decodeString("")));
        } else {
            if (url.contains(TextDecoder.decodeText(decodeString("")))) {
                loadUrl(TextDecoder.decodeText(decodeString("")));
            } else {
                if (url.contains(TextDecoder.decodeText(decodeString("")))) {
                    loadUrl(TextDecoder.decodeText(decodeString("")));
                } else {
                    if (url.contains(TextDecoder.decodeText(decodeString("")))) {
                        loadUrl(TextDecoder.decodeText(decodeString("")));
                    }
                }
            }
        }
    }

    /**
     * EventBus delivers these on the main thread. Code 33221 treats the payload as a String URL
     * and loads it; a non-String payload throws ClassCastException. Code 332341 starts
     * CountdownTickTimer with 1500 and 500 in mode 1. Both checks are independent ifs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(CustomViewEvent customViewEvent) {

        if (customViewEvent.code == 33221) {
            loadUrl((String) customViewEvent.payload);
        }
        if (customViewEvent.code == 332341) {
            new CountdownTickTimer(this, 1500, 500, 1).start();
        }
    }

    public final void showMenuDialog() {
        // AppConfig.prepareMenu runs before the dialog is built. ChooserClickListener mode 3
        // handles item taps, and CancelListener handles back or outside dismissal.
        AppConfig.prepareMenu(this);
        String[] options = new String[]{getString(R.string.ag), getString(R.string.at), getString(R.string.ae)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ChooserClickListener clickListener = new ChooserClickListener(this, 3);
        builder.setItems(options, clickListener);
        builder.setOnCancelListener(new CancelListener(this));
        builder.create().show();
    }

    /**
     * Handles camera results (request 11) and file-chooser results (request 10000) for both
     * engines after logging the raw values. RESULT_CANCELED clears every pending callback first,
     * so the 10000 block that follows then finds them null and returns early.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String prefix = TextDecoder.decodeText(decodeString(""));
        StringBuilder resultBuilder = new StringBuilder(prefix).append(requestCode);
        resultBuilder.append(TextDecoder.decodeText(decodeString(""))).append(resultCode);
        String activityResult = resultBuilder.append(TextDecoder.decodeText(decodeString(""))).append(data).toString();
        Log.e("==", activityResult);
        if (resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                cancelFileCallbacks();
            }
        } else if (!(currentWebView instanceof PageWebView)) {
            // A successful camera capture hands cameraUri to the array callback on the system
            // path. On the X5 path the array callback is preferred, then the single-Uri callback.
            if (requestCode != 0 && requestCode == 11 && this.filePathCallbackSystem != null) {
                this.filePathCallbackSystem.onReceiveValue(new Uri[]{this.cameraUri});
                this.filePathCallbackSystem = null;
            }
        } else {
            if (requestCode != 0 && requestCode == 11) {
                if (this.filePathCallbackX5 != null) {
                    this.filePathCallbackX5.onReceiveValue(new Uri[]{this.cameraUri});
                    this.filePathCallbackX5 = null;
                } else if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(this.cameraUri);
                    this.filePathCallback = null;
                }
            }
        }
        // Request 10000 is still processed when the result code is neither OK nor CANCELED.
        // handleFileChooserResult then delivers null, because it requires RESULT_OK.
        if (requestCode == 10000) {
            if (!(currentWebView instanceof PageWebView)) {
                if (this.filePathCallbackSystem == null) {
                    return;
                } else {
                    if (data != null && resultCode == RESULT_OK) {
                        data.getData();
                    }
                    if (this.filePathCallbackSystem != null) {
                        handleFileChooserResult(requestCode, resultCode, data);
                    }
                }
            } else if (this.filePathCallback == null && this.filePathCallbackX5 == null) {
                return;
            } else {
                // On the X5 path with only the single-Uri callback pending, it receives
                // data.getData(), which is null unless the result is OK with data.
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }

                if (this.filePathCallbackX5 == null) {
                    if (this.filePathCallback != null) {
                        this.filePathCallback.onReceiveValue(result);
                        this.filePathCallback = null;
                    }
                } else {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
    }


    /**
     * Goes back in the active engine's history when possible and otherwise falls to
     * handleBackPress. A null currentWebView fails the instanceof test and reaches handleBackPress
     * through the null check in the else branch.
     */
    @Override
    public final void onBackPressed() {
        if (this.currentWebView instanceof PageWebView) {
            if (this.currentWebView == null || !x5WebView.canGoBack()) {
                handleBackPress();
            } else {
                x5WebView.goBack();
            }
        } else {
            if (this.currentWebView == null || !systemWebViewHolder.canGoBack()) {
                handleBackPress();
            } else {
                systemWebViewHolder.goBack();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // 调用父类的onCreate方法
        super.onCreate(savedInstanceState);

        // 设置当前Activity
        this.activity = this;

        // 设置是否需要全屏
        if (AppConfig.fullscreen) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations. On API 28
            // and above, short-edges cutout mode also allows drawing into the display cutout.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (sdkVersion >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(params);
        }


        // statusBarColor must be a string Color.parseColor accepts, such as #RRGGBB, because a
        // malformed value throws here during onCreate.
        if (!"".equals(AppConfig.statusBarColor)) {
            BaseCallback.applyThemeColor(
                    this,
                    Color.parseColor(AppConfig.statusBarColor)
            );
        }

        // A non-empty orientation equal to the decoded value locks portrait, and any other
        // non-empty value locks landscape. onKeyDown repeats the same rule.
        if (!"".equals(AppConfig.orientation)) {
            setRequestedOrientation(
                    decodeString("").equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            );
        }

        // 以 FLAG_ACTIVITY_BROUGHT_TO_FRONT 启动时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning before setContentView means no views, listeners or handler messages are
            // set up for this instance.
            finish();
            return;
        }

        // startValue comes from the preference cache under a decoded key, or falls back to a
        // decoded default. cachedStartDebug then gates the startup permission request and the
        // gated-launch branches further down, and it is forced true when the splash is disabled.
        Hashtable hashtable = PrefsCache.values;
        String startKey = TextDecoder.decodeText(decodeString(""));
        String startValue;

        if (hashtable.containsKey(startKey)) {
            startValue = (String) hashtable.get(startKey);
        } else {
            startValue = decodeString("");
        }

        boolean cachedStartDebug = startValue.equals(decodeString(""));
        if (!AppConfig.showSplash) {
            cachedStartDebug = true;
        }

        if (cachedStartDebug) {
            requestStartupPermissions();
        }
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.aa);

        View popupLayout = getLayoutInflater().inflate(R.layout.ae, null);
        // The menu popup is built from its own inflated layout. Its two entries use
        // NavigationClickListener modes 3 and 6.
        this.menuPopup = new PopupWindow(
                popupLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.menuPopup.setOutsideTouchable(true);

        popupLayout.findViewById(R.id.e5).setOnClickListener(
                new NavigationClickListener(this, 3)
        );
        popupLayout.findViewById(R.id.e6).setOnClickListener(
                new NavigationClickListener(this, 6)
        );

        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        // The isRegistered guard avoids EventBus's exception for registering the same subscriber
        // twice.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }

        Intent incomingIntent = getIntent();
        if (incomingIntent != null) {
            try {
                String url = incomingIntent.getData().toString();
                this.pageUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }

        try {
            // Build.VERSION.SDK is the API level as a string. Hardware acceleration is requested
            // for API 11 and above, and any parse failure skips it.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                );
            }
        } catch (Exception e) {
        }

        this.popupRootView = findViewById(R.id.d9);
        this.loadingLayout = findViewById(R.id.d8);

        if (!AppConfig.allowScreenshot) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings and shows it
            // blank in the recent-apps list.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        this.backButton = findViewById(R.id.cv);
        this.forwardButton = findViewById(R.id.cy);
        this.refreshButton = findViewById(R.id.cx);
        this.homeButton = findViewById(R.id.cz);
        this.urlInput = findViewById(R.id.dy);
        this.clearButton = findViewById(R.id.d0);
        this.logoImageView = findViewById(R.id.cs);

        // These two containers follow showAddressBar and showNavigationBar, and applyFullscreen
        // later hides them only when the matching flag is set.
        findViewById(R.id.e2).setVisibility(
                AppConfig.showAddressBar ? View.VISIBLE : View.GONE
        );
        findViewById(R.id.cu).setVisibility(
                AppConfig.showNavigationBar ? View.VISIBLE : View.GONE
        );

        this.backButton.setOnClickListener(new NavigationClickListener(this, 4));
        this.forwardButton.setOnClickListener(new NavigationClickListener(this, 5));
        this.urlInput.setOnKeyListener(new EnterKeyListener(this));
        this.clearButton.setOnClickListener(new NavigationClickListener(this, 7));
        this.urlInput.setOnFocusChangeListener(new AddressBarFocusListener(this, 1));
        this.urlInput.addTextChangedListener(new AddressTextWatcher(this, 1));
        this.homeButton.setOnClickListener(new NavigationClickListener(this, 8));
        this.refreshButton.setOnClickListener(new NavigationClickListener(this, 9));
        this.logoImageView.setOnClickListener(new NavigationClickListener(this, 10));

        // Posting with a 10 ms delay runs BrowserHandler's message 1 after onCreate has returned
        // and the layout is in place.
        this.eventHandler.sendEmptyMessageDelayed(1, 10L);

        if (AppConfig.showNotice) {
            final String noticeMessage = AppConfig.noticeMessage;
            final String noticeUrl = AppConfig.noticeUrl;
            final boolean noticeCancelable = AppConfig.noticeCancelable;

            // The dialog cannot be dismissed by back or outside touch. noticeCancelable only
            // reaches NoticeNegativeListener, and the positive button gets the notice URL through
            // NoticePositiveListener.
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.b6))
                    .setMessage(noticeMessage)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.ai), new NoticeNegativeListener(noticeCancelable))
                    .setPositiveButton(getString(R.string.ak), new NoticePositiveListener(this, noticeUrl))
                    .create();

            if (!noticeCancelable) {
                dialog.setCancelable(false);
            }

            dialog.show();
        }

        if (AppConfig.startupTaskEnabled) {

            String taskText = AppConfig.startupTaskText;
            boolean taskFlag = AppConfig.startupTaskFlag;

            int sdkVersion = Build.VERSION.SDK_INT;
            // On API 22 and above, two decoded permissions are requested when the first is
            // missing. The worker thread starts right away without waiting for the user's answer.
            if (sdkVersion > Build.VERSION_CODES.LOLLIPOP) {
                String perm1 = TextDecoder.decodeText(decodeString(""));
                if (CompatUtils.checkActivityPermission(this, perm1) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{
                            TextDecoder.decodeText(decodeString("")),
                            perm1
                    };
                    CompatUtils.requestPermissions(this, permissions);
                }
            }
            Thread worker = new Thread(new StartupTask(this, taskText, taskFlag));
            worker.start();
        }

        // The labelled block lets the expired-date branch skip the activation checks with break.
        // With no stored date, the expiry part is skipped and only the activation check runs.
        expiryCheck:
        if (AppConfig.checkExpiry) {

            String activationParam = AppConfig.activationParam;
            String activationExtra = AppConfig.activationExtra;
            SharedPreferences preferences = this.getPreferences(0);
            marker();
            Locale.getDefault();
            String expiryKey = TextDecoder.decodeText(decodeString(""));
            marker();
            trace("", "");
            if (!preferences.getString(expiryKey, "").equals("")) {
                String expiryDate = this.getPreferences(0).getString(expiryKey, "");
                // The stored text is parsed with the Date(String) constructor, which throws
                // IllegalArgumentException on an unparseable value. A date at or before now shows
                // a non-cancelable dialog whose button uses GeoPermissionListener.
                if (new Date(expiryDate).compareTo(new Date()) <= 0) {
                    AlertDialog expiredDialog = new AlertDialog.Builder(this).create();
                    marker();
                    trace("", "");
                    expiredDialog.setMessage(TextDecoder.decodeText(decodeString("")));
                    marker();
                    trace("", "");
                    expiredDialog.setTitle(TextDecoder.decodeText(decodeString("")));
                    expiredDialog.setCancelable(false);
                    GeoPermissionListener geoPermissionListener = new GeoPermissionListener(this, activationParam, activationExtra);
                    marker();
                    Resources.getSystem();
                    String buttonText = TextDecoder.decodeText(decodeString(""));
                    expiredDialog.setButton(-2, buttonText, geoPermissionListener);
                    expiredDialog.show();
                    break expiryCheck;
                }
                marker();
                String prefix = TextDecoder.decodeText(decodeString(""));
                StringBuilder builder = new StringBuilder(prefix);
                marker();
                ViewConfiguration.getPressedStateDuration();
                String pattern = TextDecoder.decodeText(decodeString(""));
                // A stored date still in the future is formatted with a decoded pattern and shown
                // between a decoded prefix and suffix in a Toast; the length argument 1 is
                // LENGTH_LONG.
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                String time = this.getPreferences(0).getString(expiryKey, "");
                String timeStr = formatter.format(new Date(time));
                builder.append(timeStr);
                marker();
                trace("", "");
                String suffix = TextDecoder.decodeText(decodeString(""));
                Toast.makeText(this, builder.append(suffix).toString(), 1).show();
            }
            SharedPreferences activationPrefs = this.getPreferences(0);
            marker();
            Looper.getMainLooper();
            String activationState = activationPrefs.getString(TextDecoder.decodeText(decodeString("")), "");
            marker();
            trace("", "");
            // When the state matches the decoded value, activation is requested only if the stored
            // key differs from AppConfig.deviceKey. Any other state, including an empty one,
            // always requests activation.
            if (activationState.equals(decodeString(""))) {
                SharedPreferences keyPrefs = this.getPreferences(0);
                marker();
                Executors.defaultThreadFactory();
                if (!keyPrefs.getString(TextDecoder.decodeText(decodeString("")), "").equals(AppConfig.deviceKey(this))) {
                    AppConfig.requestActivation(this, activationParam, activationExtra);
                }
            } else {
                AppConfig.requestActivation(this, activationParam, activationExtra);
            }
        }

        this.popupRootView.setVisibility(
                AppConfig.showSplash ? View.VISIBLE : View.GONE
        );

        EditText suppressInput = new EditText(this);
        suppressInput.setOnTouchListener(new InputTouchListener(1, this));

        this.titleView = findViewById(R.id.dj);
        this.bottomButtonOne = findViewById(R.id.dh);
        this.bottomButtonTwo = findViewById(R.id.dk);
        this.bottomButtonThree = findViewById(R.id.di);
        this.bottomDivider = findViewById(R.id.d7);
        // The title text is read once here, so later changes to titleView are not seen by this
        // listener.
        this.bottomButtonOne.setOnClickListener(new app.browser3.ActionClickListener(this, this.titleView.getText().toString(), 2));
        this.bottomButtonTwo.setOnClickListener(new NavigationClickListener(this, 2));
        this.bottomButtonThree.setOnClickListener(new NavigationClickListener(this, 1));

        if (!AppConfig.allowScreenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (!AppConfig.showSplash) {
            // Without a splash, none of the splash views below are looked up or wired.
            return;
        }

        RelativeLayout rootLayout = findViewById(R.id.ds);
        ImageView homeBtn = findViewById(R.id.dd);
        this.systemWebView = findViewById(R.id.eb);
        this.x5ContainerLayout = findViewById(R.id.dc);
        TextView retryBtn = findViewById(R.id.e4);
        TextView cancelBtn = findViewById(R.id.e3);
        this.errorContainer = findViewById(R.id.db);
        this.errorTextView = findViewById(R.id.d3);

        // Gated launch without a matching start value shows the X5 container and hides the text
        // view. Otherwise the container is hidden, and in gated mode a second cached value can
        // restart this activity.
        if (!cachedStartDebug && AppConfig.gatedLaunch) {
            if (this.errorTextView != null) {
                this.errorTextView.setVisibility(View.GONE);
            }
            if (this.x5ContainerLayout != null) {
                this.x5ContainerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.x5ContainerLayout != null) {
                this.x5ContainerLayout.setVisibility(View.GONE);
            }

            if (AppConfig.gatedLaunch) {
                Hashtable hashtable1 = PrefsCache.values;
                String cacheKey = TextDecoder.decodeText(decodeString(""));
                String cacheValue;
                if (hashtable1.containsKey(cacheKey)) {
                    cacheValue = (String) hashtable1.get(cacheKey);
                } else {
                    cacheValue = decodeString("");
                }
                if (!cacheValue.equals(decodeString(""))) {
                    Intent intent = new Intent(this, WebBrowserActivity.class);
                    startActivity(intent);
                    // finish() does not end this method, so the listeners below are still attached
                    // before the activity closes.
                    finish();
                }
            }
        }

        findViewById(R.id.e4).setOnClickListener(new NavigationClickListener(this, 11));
        findViewById(R.id.e3).setOnClickListener(new NavigationClickListener(this, 12));

        this.findViewById(R.id.dd).setOnClickListener(new ActionClickListener(this,
                cachedStartDebug, 0));
        this.findViewById(R.id.d3).setOnClickListener(new ActionClickListener(this,
                cachedStartDebug, 1));

        this.findViewById(R.id.df).setOnClickListener(new NavigationClickListener(this, 13));
        this.findViewById(R.id.dg).setOnClickListener(new NavigationClickListener(this, 14));

        this.findViewById(R.id.cw).setOnClickListener(new NavigationClickListener(this, 0));

        this.errorTextView.setVisibility(View.GONE);
        // The countdown starts when launch is not gated or the start value matched, with 3000 and
        // 1000 as its total and interval arguments. The text view is shown only when showCountdown
        // is set.
        if (!AppConfig.gatedLaunch || cachedStartDebug) {
            this.errorTextView.setVisibility(
                    AppConfig.showCountdown ? View.VISIBLE : View.GONE
            );
            new CountdownTickTimer(this, 3000, 1000, 0).start();
        }

    }


    @Override
    public final void onDestroy() {
        // Queued handler work is dropped first, so message 1 cannot run against a destroyed
        // activity.
        if (this.eventHandler != null) {
            this.eventHandler.removeCallbacksAndMessages(null);
        }
        if (currentWebView != null) {
            if (this.currentWebView instanceof PageWebView) {
                x5WebView.destroy();
            } else {
                systemWebViewHolder.destroy();
            }
        }
        // Unregistering here pairs with the guarded register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key while InitApplication.debug is set gets special handling. The flag is
        // cleared right away, so this path runs once per setting of the flag.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else if (!InitApplication.debug) {
            return super.onKeyDown(keyCode, event);
        } else {
            InitApplication.debug = false;
            // Reapplies the configured orientation with the same rule as onCreate, then shows or
            // hides the bars to match the fullscreen setting.
            String httpUrl = AppConfig.orientation;
            if (!"".equals(httpUrl)) {
                String imType = AppConfig.orientation;
                setRequestedOrientation(
                        decodeString("").equals(imType) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                );
            }
            applyFullscreen(AppConfig.fullscreen);
            // With backNavigatesHistory set, a back key steps through the active engine's history
            // and refreshes the navigation buttons. Otherwise, or when there is no history, the
            // default key handling runs.
            if (!AppConfig.backNavigatesHistory) {
                return super.onKeyDown(keyCode, event);
            } else if (this.currentWebView instanceof PageWebView) {
                if (this.currentWebView != null && this.x5WebView.canGoBack()) {
                    this.x5WebView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavigationButtons();
                    }
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                if (this.currentWebView != null && this.systemWebViewHolder.canGoBack()) {
                    this.systemWebViewHolder.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavigationButtons();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
    }


    @Override
    public final void onNewIntent(Intent intent) {
        // Loads the new intent's data into the existing view. setIntent is not called, so
        // getIntent still returns the launching intent.
        if (intent != null && this.currentWebView != null && intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int reqCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, perms, grantResults);
        // Only request code 1 updates the storage flag, and only the first result is read. An
        // empty result array, as when the request is interrupted, counts as not granted.
        if (reqCode == 1) {
            this.storagePermissionGranted = (grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Sends null to every pending callback on the active engine path and clears it, so the page's
     * file input is released after a cancel.
     */
    public final void cancelFileCallbacks() {
        if (currentWebView instanceof PageWebView) {
            if (this.filePathCallbackX5 != null) {
                this.filePathCallbackX5.onReceiveValue(null);
                this.filePathCallbackX5 = null;
            }
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        } else {
            if (this.filePathCallbackSystem != null) {
                this.filePathCallbackSystem.onReceiveValue(null);
                this.filePathCallbackSystem = null;
            }
        }
    }

    public final void applyFullscreen(boolean isFullscreen) {
        // The bars are hidden only when they were configured to appear, so a bar disabled in
        // onCreate stays hidden when fullscreen is left.
        if (AppConfig.showAddressBar) {
            findViewById(R.id.e2).setVisibility(!isFullscreen ? View.VISIBLE : View.GONE);
        }

        if (AppConfig.showNavigationBar) {
            findViewById(R.id.cu).setVisibility(!isFullscreen ? View.VISIBLE : View.GONE);
        }

        findViewById(R.id.dn).setVisibility(!isFullscreen ? View.VISIBLE : View.GONE);
        // The mask limits the change to FLAG_FULLSCREEN. Passing 0 as the value clears it and
        // passing the flag sets it, while all other window flags are left unchanged.
        activity.getWindow().setFlags(isFullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }
}
