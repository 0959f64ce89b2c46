package app.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.listener.DialogCallback;
import dialog.DialogHost;

// Stand-in for a floating-tip library's builder: a tip shown over the app with the application context.
public class DialogBuilder {
    public final String title;
    public CharSequence text;
    public boolean cancelable;
    public Drawable icon;
    public int duration;
    public final Settings settings = new Settings();
    public DialogCallback listener;
    public boolean shown;
    public View view;

    public DialogBuilder(String title) {
        this.title = title;
    }

    // Shows the tip (replacing the one shown), fading in over duration ms.
    public void show() {
        Context context = applicationContext();
        TextView tip = new TextView(context);
        tip.setText(text == null || text.length() == 0 ? title : title + "\n" + text);
        tip.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (cancelable) {
            tip.setOnClickListener(v -> DialogHost.dismiss());
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        DialogHost.dismiss();
        try {
            context.getSystemService(WindowManager.class).addView(tip, params);
        } catch (RuntimeException e) {
            // no window for the tip (for example the overlay is not allowed): nothing is shown
            return;
        }
        tip.setAlpha(0f);
        tip.animate().alpha(1f).setDuration(duration);
        view = tip;
        shown = true;
        DialogHost.shared = this;
    }

    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Settings {
        public final Style style = new Style();
    }

    // duration: the fade-out time in ms.
    public static class Style {
        public int duration;
    }
}
