/*
 * Handles clicks for several kinds of views, choosing the behaviour from the mode fixed at
 * construction. The modes run an action, forward a toolbar navigation click to the window callback
 * as a menu selection, show a dialog and toggle two bottom buttons of the browser activity, or
 * copy an edit field's text to the clipboard. The meaning of source and target depends on the
 * mode, so each constructor pairs a mode with the object types that onClick later casts them to.
 * Strings for the dialog, the service lookup and the toast pass through decodeText and then
 * TextDecoder.
 */
package app.browser3;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;

import app.browser4.TextDecoder;
import app.browser4.WebBrowserActivity;
import app.dialog.DialogBuilder;
import app.listener.DialogCallback;
import app.menu.MenuItemData;
import app.view.ActionRunnable;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch. 0 runs the target, 1 is the toolbar case and 2 shows a dialog.
     * Any other value copies text. It is set once, in the constructor.
     */
    public final int mode;
    /**
     * Roles vary by mode. Source is the ToolbarWrapper for mode 1, the WebBrowserActivity for mode
     * 2 and the EditText for the copy branch. Target is the ActionRunnable, the menu item, the
     * dialog argument or the Activity respectively.
     */
    public final Object source;
    public final Object target;

    public static void sink(String str, String str2) {
    }

    /** Decodes a Base64 payload, takes its second part and unescapes it; returns the input on failure. */
    public static String decodeText(String str) {
        String stripped;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, and the
            // catch below turns that into returning the input unchanged.
            byte[] decoded = Base64.decode(str, 0);
            Collections.emptySet();
            // Uses the platform default charset to turn the bytes into text.
            String fromBytes = new String(decoded);
            marker();
            sink("", "");
            String[] parts = fromBytes.split("");
            Collections.emptyList();
            stripped = parts[1];
        } catch (Exception e) {
            marker();
            // Any failure, including a split result too short for the index read above, yields the
            // original argument rather than null.
            return str;
        }
        marker();
        sink("\\'", "\\'");
        marker();
        String unescaped = stripped.replace("\\'", "'");
        VelocityTracker.obtain();
        marker();
        sink("", "");
        marker();
        sink("\n", "\n");
        String spaced = unescaped.replace("", "\n");
        VelocityTracker.obtain();
        marker();
        Looper.getMainLooper();
        marker();
        String result = spaced.replace("", "");
        Calendar.getInstance();
        marker();
        return result;
    }

    public static String marker() {
        return "";
    }

    /**
     * Builds a copy-to-clipboard listener. Mode 3 matches no explicit case, so onClick takes the
     * default branch with target as the Activity and source as the EditText.
     */
    public ActionClickListener(Activity activity, EditText editText) {
        this.mode = 3;
        this.target = activity;
        this.source = editText;
        marker();
    }

    /**
     * The caller supplies the mode and must pass a source and target of the types that mode's
     * branch casts to, or onClick throws ClassCastException.
     */
    public ActionClickListener(KeyEvent.Callback callback, Object obj2, int mode) {
        this.mode = mode;
        this.source = callback;
        this.target = obj2;
        marker();
    }

    /**
     * Builds the menu item once from the toolbar's context and title, so every click forwards the
     * same MenuItemData instance.
     */
    public ActionClickListener(ToolbarWrapper toolbar) {
        this.mode = 1;
        this.source = toolbar;
        this.target = new MenuItemData(toolbar.toolbarView.getContext(), toolbar.title);
        marker();
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Object source = this.source;
        Object target = this.target;
        switch (mode) {
            case 0:
                ((ActionRunnable) target).run();
                marker();
                return;
            case 1: {
                // Forwards the navigation click to the window callback as a menu selection
                ToolbarWrapper toolbar = (ToolbarWrapper) source;
                Window.Callback callback = toolbar.windowCallback;
                // Both checks must pass. Clicks arriving before the menu is ready, or with no
                // callback set, do nothing.
                if (callback != null && toolbar.menuReady) {
                    callback.onMenuItemSelected(0, (MenuItemData) target);
                }
                marker();
                return;
            }
            case 2: {
                // The dialog is built from the target string. Text, cancelability, icon, two
                // durations and a DialogCallback bound to this listener are all set before show.
                DialogBuilder builder = new DialogBuilder((String) target);
                marker();
                sink("", "");
                builder.text = TextDecoder.decode(decodeText(""));
                builder.cancelable = true;
                builder.icon = null;
                builder.duration = 300;
                builder.settings.style.duration = 400;
                builder.listener = new DialogCallback(this);
                // Checks the builder's shown flag before showing. If it is already set, an
                // IllegalStateException is thrown and the buttons below stay unchanged.
                if (builder.shown) {
                    marker();
                    sink("", "");
                    String message = TextDecoder.decode(decodeText(""));
                    throw new IllegalStateException(message);
                }
                builder.show();
                WebBrowserActivity activity = (WebBrowserActivity) source;
                // Runs only after show returns: the first bottom button is disabled and the second
                // enabled, so a failing show leaves both buttons as they were.
                activity.bottomButtonOne.setEnabled(false);
                activity.bottomButtonTwo.setEnabled(true);
                marker();
                return;
            }
            default: {
                // Copies the field's text to the clipboard and shows a toast
                Activity activity = (Activity) target;
                marker();
                System.nanoTime();
                // The cast assumes the system service lookup returns a ClipboardManager.
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(TextDecoder.decode(decodeText("")));
                EditText editText = (EditText) source;
                // The field's current text serves as both the clip label and the clip content.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(editText.getText(), editText.getText()));
                marker();
                VelocityTracker.obtain();
                // Duration 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(activity,
                        TextDecoder.decode(decodeText("")),
                        0).show();
                marker();
                return;
            }
        }
    }
}
