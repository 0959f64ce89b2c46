/*
 * Holds every switch of the app as a public static field that other classes read and change
 * directly. It adds helpers for permissions, the camera file of the file menu, the device key,
 * activation through an HTTP server, and saving base64 data. Activation runs in three steps: a
 * prompt on the main thread, a POST on a new thread, and the result handled back on the main
 * thread. The test saves and restores the non-final statics by reflection, so a new switch is
 * covered without changes there.
 */
package config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import app.browser2.WebUtils;
import app.browser4.TextDecoder;
import app.browser4.WebBrowserActivity;
import sekx.uh00.R;

/**
 * The app's settings, with their defaults.
 */
public final class AppConfig {
    /** Home page; a run points it at its own server. */
    public static String homeUrl = "http://localhost:8080/";
    /** Page engine: X5 when true, else the platform WebView. */
    public static boolean useX5 = true;
    /**
     * When false, BrowserHandler loads the home page as soon as the page engine is set up.
     */
    public static boolean showSplash = true;
    public static boolean showCountdown = true;
    /**
     * When true, a consent overlay holds back page loading and permission requests until the user
     * agrees, as the consent test shows.
     */
    public static boolean gatedLaunch = false;
    public static boolean overlayLocked = false;
    public static boolean showAddressBar = true;
    public static boolean showNavigationBar = true;
    /**
     * True puts FLAG_LAYOUT_NO_LIMITS on the window.
     */
    public static boolean fullscreen = false;
    /**
     * A colour string such as "#FF336699", parsed into the status bar colour.
     */
    public static String statusBarColor = "";
    public static String themeColor = "";
    /**
     * The test's "landscape" gives SCREEN_ORIENTATION_LANDSCAPE.
     */
    public static String orientation = "";
    /**
     * False puts FLAG_SECURE on the window.
     */
    public static boolean allowScreenshot = true;
    /**
     * True makes the back key open a confirm prompt instead of the press-again toast.
     */
    public static boolean confirmExit = false;
    public static boolean backNavigatesHistory = true;
    public static boolean askPermissions = true;
    /** read, write, camera, location */
    public static String permissionConfig = "false,false,false,false";
    public static String umengAppKey = "";
    public static boolean allowDownload = true;
    public static String internalUrlKeywords = "";
    public static String customScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean extraScriptEnabled = false;
    public static boolean customViewDisabled = false;
    public static boolean popupEnabled = true;
    public static String userAgent = "";
    public static SharedPreferences preferences;
    public static boolean showNotice = false;
    public static String noticeMessage = "";
    /**
     * The address that the notice's OK button opens. StartupTask reads it when it builds its
     * dialog.
     */
    public static String noticeUrl = "";
    /**
     * Passed to NoticeNegativeListener: false makes Cancel finish the activity.
     */
    public static boolean noticeCancelable = true;
    public static boolean startupTaskEnabled = false;
    /**
     * With startupTaskEnabled on, this is the address StartupTask fetches its notice text from.
     */
    public static String startupTaskText = "";
    public static boolean startupTaskFlag = true;
    public static boolean checkExpiry = true;
    /** Address of the activation server. */
    public static String activationParam = "";
    public static String activationExtra = "";

    /**
     * Stops at the first permission not granted, and an empty array gives true.
     * Activity.checkSelfPermission needs API 23 or later.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Makes the file that the camera choice of the file menu writes to. */
    public static void prepareMenu(WebBrowserActivity activity) {
        try {
            // createTempFile makes a new empty file whose name puts random digits between the
            // prefix and ".jpg". If the external cache directory is null, Java falls back to the
            // system temp directory.
            File image = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", activity.getExternalCacheDir());
            activity.cameraUri = Uri.fromFile(image);
        } catch (IOException e) {
            // A null cameraUri tells the caller that the camera choice has nowhere to write.
            activity.cameraUri = null;
        }
    }

    public static String deviceKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A name-based UUID (MD5, version 3) of ANDROID_ID followed by the package name. It is the
        // same on every call for one device and app, and differs between apps on the same device.
        // A null ANDROID_ID enters the text as "null".
        return UUID.nameUUIDFromBytes((androidId + context.getPackageName()).getBytes()).toString();
    }

    /**
     * Asks for an activation code and sends it with the device key to the activation server at url.
     * The server answers 200 with the expiry date when it accepts the code; anything else is a refusal.
     */
    public static void requestActivation(WebBrowserActivity activity, String url, String extra) {
        EditText input = new EditText(activity);
        // The prompt is not cancelable and has only an OK button, so the back key and outside taps
        // don't close it.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.activation_title))
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ak), (dialog, which) -> {
                    String code = input.getText().toString();
                    String key = deviceKey(activity);
                    // Network I/O is not allowed on the main thread, so the request runs on its
                    // own thread, which nothing waits for.
                    new Thread(() -> {
                        String answer;
                        boolean accepted;
                        try {
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            try (OutputStream out = connection.getOutputStream()) {
                                // Form body with each value URL-encoded as UTF-8. For example, the
                                // code "a b" is sent as code=a+b&key=…&extra=….
                                out.write(("code=" + URLEncoder.encode(code, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8")
                                        + "&extra=" + URLEncoder.encode(extra, "UTF-8")).getBytes("UTF-8"));
                            }
                            // Only 200 counts as accepted. Any other code, such as 403 or 500, is
                            // a refusal, and its reply is read from the error stream.
                            accepted = connection.getResponseCode() == 200;
                            answer = WebUtils.readText(accepted ? connection.getInputStream() : connection.getErrorStream());
                        } catch (Exception e) {
                            accepted = false;
                            answer = String.valueOf(e.getMessage());
                        }
                        // accepted and answer are assigned in both try and catch, so they aren't
                        // effectively final; these copies let the lambda below capture them.
                        boolean activated = accepted;
                        String reply = answer;
                        // Preferences and dialogs are handled back on the main thread.
                        activity.runOnUiThread(() -> {
                            if (activated) {
                                // the device key and the expiry date, under the names that the trial check reads
                                SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                                editor.putString(TextDecoder.decodeText(WebBrowserActivity.decodeString("")), key);
                                editor.putString(TextDecoder.decodeText(WebBrowserActivity.decodeString("")), reply);
                                // commit writes synchronously, so anything that reads these
                                // preferences right afterwards sees the new values.
                                editor.commit();
                            } else {
                                // The refusal puts the server's body or the exception message into
                                // activation_refused. The prompt itself has already closed after
                                // OK.
                                new AlertDialog.Builder(activity)
                                        .setMessage(activity.getString(R.string.activation_refused, reply))
                                        .setPositiveButton(activity.getString(R.string.ak), null)
                                        .show();
                            }
                        });
                    }).start();
                })
                .show();
    }

    /** Writes the bytes of a base64 data-URL body to path. */
    public static void saveFile(String base64, String path) throws IOException {
        // The file is opened, which creates or empties it, before decoding. If the base64 fails to
        // decode, Base64.decode throws IllegalArgumentException and the file is left empty.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }
}
