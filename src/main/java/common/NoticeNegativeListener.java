package common;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Cancel of the start-up notice: dismisses it, or ends its activity when it may not be dismissed.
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
        } else {
            ((Dialog) dialog).getOwnerActivity().finish();
        }
    }
}
