package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for the appcompat Toolbar: only the members this app calls.
public class Toolbar extends FrameLayout {
    public ActionMenuView a;

    /**
     * Unlike appcompat's Toolbar, a ViewGroup inflatable from XML, this extends FrameLayout with
     * one constructor.
     */
    public Toolbar(Context context) {
        super(context);
    }
}
