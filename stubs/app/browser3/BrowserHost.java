package app.browser3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

// Stand-in for the appcompat overflow MenuPopupHelper: a popup window dropped down from its anchor.
public class BrowserHost extends PopupWindow {
    public View anchor;

    public BrowserHost(View anchor) {
        super(new LinearLayout(anchor.getContext()), LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
    }

    public boolean show(int x, int y, boolean useOffsets, boolean showTitle) {
        if (anchor == null) {
            return false;
        }
        if (useOffsets) {
            showAsDropDown(anchor, x, y);
        } else {
            showAsDropDown(anchor);
        }
        return true;
    }
}
