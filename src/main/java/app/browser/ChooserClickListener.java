/*
 * One click listener class serves several browser dialogs, and the mode fixed at construction
 * selects the action.
 */
package app.browser;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.browser4.WebBrowserActivity;

/**
 * Dialog buttons of the browser screen: 0 opens the all-files-access settings, 1 dismisses,
 * 2 requests the storage permission, 3 is the file menu, 4 dismisses the exit dialog, 5 ends the app.
 */
public final class ChooserClickListener implements DialogInterface.OnClickListener {
    public final WebBrowserActivity activity;
    public final int mode;

    public ChooserClickListener(WebBrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // This settings screen exists from Android 11. The package: URI opens the entry
                // for this app rather than the full list.
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            case 2:
                // Request code 1 identifies this request when the result returns to the activity's
                // onRequestPermissionsResult.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                break;
            case 3:
                // which is the index of the chosen item. Index 0 starts the camera and writes to
                // cameraUri under request 11, index 1 opens a picker for any file under request
                // 10000, and any other index cancels the waiting callbacks.
                if (which == 0) {
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
                    activity.startActivityForResult(capture, 11);
                } else if (which == 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    pick.setType("*/*");
                    activity.startActivityForResult(pick, 10000);
                } else {
                    activity.cancelFileCallbacks();
                }
                break;
            case 5:
                activity.finish();
                break;
            default:
                // Modes 1 and 4, and every mode not listed above, only dismiss the dialog.
                dialog.dismiss();
                break;
        }
    }
}
