package in.srain.cube.views.ptr;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.activity.KindRunnable;

import app.browser.RefreshHolder;

// Stand-in for the cube-ultra-ptr PtrClassicFrameLayout: only the members this app calls.
public class PtrClassicFrameLayout extends FrameLayout {
    // a: status (1 idle, 2 prepare, 3 loading, 4 complete); p: minimum loading time (ms);
    // q: loading start (ms); t: the delayed refresh-complete; l: the scroll checker; n: flags.
    public int a = 1;
    public int p = 500;
    public long q;
    public final Runnable t = new KindRunnable(8, new RefreshHolder(this));
    public final ScrollChecker l = new ScrollChecker();
    public int n;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    // Refresh complete: scrolls the header back and returns to the idle state.
    public void b(boolean ignoreHook) {
        l.c = false;
        n &= ~3;
        // Jumps to the top and ignores ignoreHook; the library animates the header back and may
        // run its hook.
        scrollTo(0, 0);
        a = 1;
    }

    // c: whether a scroll is running.
    public static class ScrollChecker {
        public boolean c;
    }
}
