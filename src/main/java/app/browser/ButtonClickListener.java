/*
 * Click handler for the two buttons of a PromptDialog. The mode picks which of the dialog's
 * listeners is called, and the dialog is dismissed afterwards.
 */
package app.browser;

import android.content.DialogInterface;
import android.view.View;

/**
 * The two buttons of {@link PromptDialog}: mode 0 (prompt_confirm) calls its negative listener,
 * mode 1 (prompt_cancel) its positive listener; each then dismisses the dialog.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final PromptDialog dialog;
    public final int mode;

    public ButtonClickListener(PromptDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than 0 is treated as the positive button.
        if (mode == 0) {
            dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } else {
            dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // Reached only if the listener returns normally. An exception from the listener leaves the
        // dialog open.
        dialog.dismiss();
    }
}
