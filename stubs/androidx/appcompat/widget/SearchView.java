package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

// Stand-in for the appcompat SearchView: only the members this app calls.
public class SearchView extends LinearLayout {
    public View.OnFocusChangeListener O;

    /**
     * Only this constructor exists, so unlike appcompat's SearchView this cannot be inflated from
     * XML.
     */
    public SearchView(Context context) {
        super(context);
    }
}
