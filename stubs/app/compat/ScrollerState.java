package app.compat;

import android.view.View;
import android.widget.ListView;

// Stand-in for the androidx ListViewAutoScrollHelper: the state of an auto-scroll of a list.
public class ScrollerState {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public final FlingCurve scroller = new FlingCurve();
    public View target;
    public ListView listView;

    // True while the curve has a direction the list can still scroll in.
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.velocityY);
        return direction != 0 && listView != null && listView.canScrollList(direction);
    }
}
