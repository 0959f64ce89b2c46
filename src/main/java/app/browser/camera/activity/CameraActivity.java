/*
 * Lets the user pick an image, reads a QR code from it off the main thread, and reports the
 * result. onCreate opens the image picker. onActivityResult resolves the file path and starts
 * KindRunnable kind 12 on a new thread. That job sends 101 with the text or 102 to the main-looper
 * handler, which posts event 33221 or shows a toast and then finishes the activity.
 */
package app.browser.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import androidx.activity.KindRunnable;
import app.browser2.CustomViewEvent;
import sekx.uh00.R;

/**
 * Scan screen: picks an image, reads its QR code on a worker thread and hands the text to the browser.
 */
public class CameraActivity extends Activity {
    /**
     * Set on the main thread before the worker thread starts, which makes it visible to that
     * worker. It is null when the content query finds no row.
     */
    public String selectedImagePath;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                EventBus.getDefault().post(new CustomViewEvent(33221, msg.obj));
            } else if (msg.what == 102) {
                Toast.makeText(CameraActivity.this, getString(R.string.scan_no_code), Toast.LENGTH_SHORT).show();
            }
            // The activity finishes for every message, whether or not a code was found.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result closes the screen without scanning.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        selectedImagePath = imagePath(data.getData());
        new Thread(new KindRunnable(12, this)).start();
    }

    private String imagePath(Uri uri) {
        // file: and other non-content URIs give their path directly.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Reads the DATA column of the first row, and returns null when the cursor is null or
            // empty. The cursor is closed by try-with-resources.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
