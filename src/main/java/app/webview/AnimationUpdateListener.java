/*
 * Copies each animated integer into a page view's progress field and its progress bar, so the two
 * always show the same value. The owner is cast by mode on every frame and must match it: 0 needs
 * a BrowserView, any other value a ProgressWebView.
 */
package app.webview;

import android.animation.ValueAnimator;

/**
 * Moves the page progress bar with the animation: mode 0 for {@link BrowserView}, 1 for {@link ProgressWebView}.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object owner;

    public AnimationUpdateListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as one built with ofInt does; a float animator
        // makes this cast throw.
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            BrowserView view = (BrowserView) owner;
            view.progress = value;
            view.progressBar.setProgress(value);
        } else {
            ProgressWebView view = (ProgressWebView) owner;
            view.progress = value;
            view.progressBar.setProgress(value);
        }
    }
}
