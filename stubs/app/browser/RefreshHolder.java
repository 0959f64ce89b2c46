package app.browser;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

// Stand-in for the pull-to-refresh library's delayed-complete holder: the layout it completes.
public class RefreshHolder {
    public final PtrClassicFrameLayout layout;

    public RefreshHolder(PtrClassicFrameLayout layout) {
        this.layout = layout;
    }
}
