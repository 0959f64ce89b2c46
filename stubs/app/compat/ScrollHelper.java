package app.compat;

import android.widget.AbsListView;

// Stand-in for the androidx ListViewCompat: scrolls a list by a pixel amount.
public final class ScrollHelper {
    public static void scrollListBy(AbsListView listView, int dy) {
        listView.scrollListBy(dy);
    }
}
