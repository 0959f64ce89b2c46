package view;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.WeakHashMap;

// Stand-in for the androidx ViewCompat static state: the animators kept per view.
public final class ViewState {
    /**
     * ViewCompat keeps ViewPropertyAnimatorCompat wrappers per view, not platform animators.
     */
    public static final WeakHashMap<View, ViewPropertyAnimator> animators = new WeakHashMap<>();
}
