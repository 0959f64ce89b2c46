package view;

import android.view.View;

// Stand-in for the androidx ViewCompat.postOnAnimation.
public final class ViewPostHelper {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
