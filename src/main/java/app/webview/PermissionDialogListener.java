/*
 * Dialog listener whose click only dismisses the clicked dialog, so the page's request receives no
 * grant from it.
 */
package app.webview;

import android.content.DialogInterface;

/**
 * Refuses the page's request: the dialog closes.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BrowserChromeClient client;

    public PermissionDialogListener(int mode, BrowserChromeClient client) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
