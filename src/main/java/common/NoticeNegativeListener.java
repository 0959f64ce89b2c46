/*
 * Either closes the start-up notice or, when it may not be dismissed, finds the activity that owns
 * the dialog and finishes it; this is how refusing the notice ends the app.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * Cancel of the start-up notice: dismisses it, or ends the activity that shows it when it may not be dismissed.
 */
public final class NoticeNegativeListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public NoticeNegativeListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (cancelable) {
            dialog.dismiss();
            return;
        }
        Context context = ((Dialog) dialog).getContext();
        // A dialog's context is usually a theme wrapper around the activity, so wrappers are
        // removed one base context at a time. Every context in the chain must be a ContextWrapper,
        // or the cast throws.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ((Activity) context).finish();
    }
}
