/*
 * Shared animation-end listener for two page views. The mode fixes which owner type the progress
 * bar is read from.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the page progress bar once its animation ends at 100: mode 0 for {@link BrowserView}, 1 for {@link ProgressWebView}.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object owner;

    public AnimationEndListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any mode other than 0 casts owner to ProgressWebView, and an owner of the wrong type
        // throws ClassCastException.
        ProgressBar bar = mode == 0 ? ((BrowserView) owner).progressBar : ((ProgressWebView) owner).progressBar;
        // Progress is read when the animation ends, so a bar below 100 at that moment stays
        // visible.
        if (bar.getProgress() == 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
