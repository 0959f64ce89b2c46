/*
 * Click listener for both buttons of the saved-file dialog. Both share one ActionTask, whose first
 * value is the saved File and whose second is a Context. Mode 1 offers a chooser of apps that can
 * view the file; any other mode closes the dialog.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import app.browser3.ActionTask;

/**
 * Buttons of the saved-file dialog: 1 opens the file with a viewing app, 0 dismisses.
 */
public final class DialogAction implements DialogInterface.OnClickListener {
    public final ActionTask task;
    public final int mode;

    public DialogAction(ActionTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 1) {
            File file = (File) task.first;
            // The MIME type comes from the file name's extension: "scan.png" gives "png" and then
            // image/png. An unknown extension gives a null type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Context) task.second).startActivity(Intent.createChooser(intent, file.getName()));
        } else {
            dialog.dismiss();
        }
    }
}
