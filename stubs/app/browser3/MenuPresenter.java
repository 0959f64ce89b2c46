package app.browser3;

import android.view.View;

import menu.MenuModel;

// Stand-in for the appcompat ActionMenuPresenter: opens the overflow popup under its anchor.
public class MenuPresenter {
    public MenuModel menu;
    public View anchorView;
    public BrowserHost overflowPopup;
    public Runnable pendingOpen;

    // Posts the opening of a new overflow popup unless one is showing or already on its way.
    public boolean showOverflowMenu() {
        // Unlike appcompat's ActionMenuPresenter, this requires no reserved overflow button or
        // non-empty overflow items.
        boolean showing = overflowPopup != null && overflowPopup.isShowing();
        if (showing || menu == null || anchorView == null || pendingOpen != null) {
            return false;
        }
        pendingOpen = new ActionTask(this, 0, new BrowserHost(anchorView));
        anchorView.post(pendingOpen);
        return true;
    }
}
