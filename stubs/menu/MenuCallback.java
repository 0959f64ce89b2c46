package menu;

// Stand-in for the appcompat MenuBuilder.Callback.
public interface MenuCallback {
    /**
     * MenuBuilder.Callback declares onMenuItemSelected and onMenuModeChange instead of this.
     */
    void onMenuChanged(MenuModel menu);
}
