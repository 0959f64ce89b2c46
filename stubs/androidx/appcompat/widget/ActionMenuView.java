package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.browser3.MenuPresenter;

// Stand-in for the appcompat ActionMenuView: only the members this app calls.
public class ActionMenuView extends LinearLayout {
    public MenuPresenter t;

    /**
     * Only this constructor exists, so unlike appcompat's ActionMenuView this cannot be inflated
     * from XML.
     */
    public ActionMenuView(Context context) {
        super(context);
    }
}
