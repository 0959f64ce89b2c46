/*
 * Saves a data URL handed over by a web page as a file on device storage, running as a Runnable on
 * a task queue. run() first makes sure storage permission is held, then picks a file name: the
 * given one, or a random one built from the MIME type inside the URL. It keeps only the payload
 * after the first comma and writes it through AppConfig.saveFile. Names ending in a marker suffix
 * are then renamed to an extension detected from the file's contents, and every outcome is
 * reported with a toast.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.browser4.TextDecoder;
import app.browser4.WebBrowserActivity;
import config.AppConfig;
import app.files.FileExtensions;
import app.compat.CompatUtils;
import app.storage.AppConstants;
import util.ToastUtil;

import sekx.uh00.R;

public final class DownloadTask implements Runnable {

    public final int mode;
    public final Context context;
    public final String fileName;
    public final String url;

    /**
     * Only stores the arguments; nothing is read or checked until run().
     */
    public DownloadTask(Context ctx, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = ctx;
        this.fileName = fileName;
        this.url = url;
        hideName();
    }

    public static void consume(String first, String second) {}

    /**
     * Base64-decodes the input with the platform charset and keeps element 1 of the split; any
     * exception, such as invalid Base64 or a split with fewer than two elements, returns the input
     * unchanged.
     */
    public static String decodeText(String encoded) {
        String content;
        try {
            Collections.emptySet();
            byte[] raw = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptySet();
            String input = new String(raw);
            hideName();
            consume("", "");
            content = input.split("")[1];
        } catch (Exception e) {
            hideName();
            return encoded;
        }

        hideName();
        Runtime.getRuntime();
        hideName();
        consume("'", "'");
        content = content.replace("\\'", "'");
        Collections.emptySet();
        hideName();
        Parcel.obtain();
        hideName();
        Collections.emptySet();
        content = content.replace("", "\n");
        TimeUnit.values();
        hideName();
        Collections.emptySet();
        hideName();
        Looper.getMainLooper();
        content = content.replace("", "");
        hideName();
        return content;
    }

    public static String hideName() {
        return "";
    }

    @Override
    public final void run() {
        hideName();
        consume("", "");
        String randomChars = TextDecoder.decode(decodeText(""));
        hideName();
        consume("", "");
        String namePrefix = TextDecoder.decode(decodeText(""));
        hideName();
        consume("", "");
        String savePathPrefix = TextDecoder.decode(decodeText(""));
        hideName();
        Collections.emptySet();
        String tooLargeMessage = TextDecoder.decode(decodeText(""));
        hideName();
        consume("", "");
        String saveFolder = TextDecoder.decode(decodeText(""));
        hideName();
        consume(":", ":");
        hideName();
        Thread.yield();
        String workingUrl = this.url;
        hideName();
        consume(".", ".");
        hideName();
        Thread.currentThread();
        String invalidNameMessage = TextDecoder.decode(decodeText(""));
        hideName();
        Locale.getDefault();
        String extraPermission = TextDecoder.decode(decodeText(""));
        hideName();
        Runtime.getRuntime();
        String name = this.fileName;
        hideName();
        ViewConfiguration.getPressedStateDuration();
        String errorMessage = TextDecoder.decode(decodeText(""));
        Context context = this.context;
        hideName();
        consume("", "");
        String storagePermission = TextDecoder.decode(decodeText(""));
        hideName();
        Parcel.obtain();
        hideName();
        Parcel.obtain();
        String suffixMarker = TextDecoder.decode(decodeText(""));

        // Random name characters are drawn from the first 36 characters of randomChars, four per
        // name; a randomChars shorter than 36 makes charAt throw, which the outer catch turns into
        // the error toast.
        int randLen = 36;
        int rand1Len = 4;

        // every mode is handled the same way
        try {
            // Any result other than 0 (PERMISSION_GRANTED) asks for both permissions, but that
            // request does not block, so the activity's own check below decides whether this run
            // continues; a context that is not a WebBrowserActivity fails the casts and ends in
            // the error toast.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                int perm = CompatUtils.checkContextPermission(context, storagePermission);
                if (perm != 0) {
                    CompatUtils.requestPermissions((WebBrowserActivity) context, new String[]{extraPermission, storagePermission});
                }
            }

            boolean storagePermissionOk = ((WebBrowserActivity) context).checkStoragePermission();
            if (storagePermissionOk) {
                if (name.equals("")) {
                    // Example: for "data:image/png;base64,AAAA", temp is "data:image/png" and
                    // temp1 is "image/png", since the first ':' comes before the first ';'. A URL
                    // without ';' makes substring throw, ending in the error toast.
                    String temp = workingUrl.substring(0, workingUrl.indexOf(";"));
                    String temp1 = temp.substring(workingUrl.indexOf(":") + 1);

                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(temp1);
                    if (extension == null) {
                        ToastUtil.show(context, invalidNameMessage);
                        hideName();
                        return;
                    }

                    StringBuilder sb = new StringBuilder();
                    Random rng = new Random();
                    StringBuilder rand = new StringBuilder(rand1Len);

                    for (int i = 0; i < rand1Len; i++) {
                        int idx = rng.nextInt(randLen);
                        rand.append(randomChars.charAt(idx));
                    }

                    // Yields namePrefix + the four random characters + "." + extension, e.g.
                    // namePrefix + "k3x9.png".
                    name = sb.append(new StringBuilder(namePrefix).append(rand).toString())
                            .append(".").append(extension).toString();
                }

                // getName drops any directory part, so "../dir/a.txt" becomes "a.txt"; the name
                // must then contain a dot and may not be "." or "..", otherwise nothing is
                // written.
                name = new File(name).getName();
                if (name.contains(".") && !name.equals(".") && !name.equals("..")) {
                    if (workingUrl.contains(",")) {
                        try {
                            // A URL without a comma is passed whole. OutOfMemoryError is an Error,
                            // not an Exception, so it needs this catch to reach the too-large
                            // toast.
                            workingUrl = workingUrl.substring(workingUrl.indexOf(",") + 1);
                        } catch (OutOfMemoryError oom) {
                            ToastUtil.show(context, tooLargeMessage);
                            hideName();
                            return;
                        }
                    }

                    File dir = new File(saveFolder);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String savePath = savePathPrefix + name;
                    AppConfig.saveFile(workingUrl, savePath);

                    // replace swaps every occurrence of suffixMarker for "." plus the detected
                    // extension; savePath changes only when renameTo succeeds, so a failed rename
                    // still reports the original path.
                    if (savePath.endsWith(suffixMarker)) {
                        FileExtensions fe = new FileExtensions(context);
                        String ext2 = FileExtensions.detectExtension(new File(savePath));
                        String newName = savePath.replace(suffixMarker, "." + ext2);
                        File changed = new File(savePath);
                        if (changed.renameTo(new File(newName))) {
                            savePath = newName;
                        }
                    }

                    ToastUtil.show(context, String.format(context.getString(R.string.ar), savePath));
                    AppConstants.onFileSaved(context, new File(savePath));
                } else {
                    ToastUtil.show(context, invalidNameMessage);
                }
            }
        } catch (Exception ignored) {
            // Exceptions from any step above, including bad casts, malformed URLs and ones thrown
            // by saveFile, all end in this one error toast.
            ToastUtil.show(context, errorMessage);
        }

        hideName();
    }
}
