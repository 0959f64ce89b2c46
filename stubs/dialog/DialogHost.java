package dialog;

import android.view.View;
import android.view.WindowManager;

import app.dialog.DialogBuilder;

// Stand-in for a floating-tip library's host: holds the tip shown and removes it.
public final class DialogHost {
    public static DialogBuilder shared;

    // Fades the shown tip out over its style duration, removes it and tells its listener.
    public static void dismiss() {
        DialogBuilder tip = shared;
        if (tip == null) {
            return;
        }
        shared = null;
        tip.shown = false;
        View view = tip.view;
        tip.view = null;
        if (view != null) {
            WindowManager windowManager = view.getContext().getSystemService(WindowManager.class);
            view.animate().alpha(0f).setDuration(tip.settings.style.duration)
                    .withEndAction(() -> {
                        if (view.isAttachedToWindow()) {
                            windowManager.removeView(view);
                        }
                    });
        }
        if (tip.listener != null) {
            tip.listener.onDismiss();
        }
    }
}
