/*
 * Closes whichever dialog it is attached to, whatever button was pressed.
 */
package app.browser;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
