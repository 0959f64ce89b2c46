package app.browser3;

import android.graphics.drawable.StateListDrawable;

// Stand-in for an appcompat state-driven drawable: re-applies its state when asked.
public class StateDrawable extends StateListDrawable {
    public Runnable pendingRunnable;

    public void drawableStateChanged() {
        onStateChange(getState());
        invalidateSelf();
    }
}
