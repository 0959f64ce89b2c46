package app.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

// Stand-in for the appcompat ActionMenuItem: the toolbar's home (navigation) item; no shortcuts or action view.
public class MenuItemData implements MenuItem {
    public final Context context;
    public CharSequence title;
    public Drawable icon;
    public Intent intent;
    public boolean checkable;
    public boolean checked;
    public boolean visible = true;
    public boolean enabled = true;

    public MenuItemData(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }

    /**
     * The id is fixed to android.R.id.home, and group and order to 0; appcompat's ActionMenuItem
     * takes them from its constructor.
     */
    @Override public int getItemId() { return android.R.id.home; }
    @Override public int getGroupId() { return 0; }
    @Override public int getOrder() { return 0; }
    @Override public MenuItem setTitle(CharSequence t) { title = t; return this; }
    @Override public MenuItem setTitle(int res) { title = context.getText(res); return this; }
    @Override public CharSequence getTitle() { return title; }
    /**
     * Ignored, so getTitleCondensed always gives the title; appcompat stores it and falls back to
     * the title only when null.
     */
    @Override public MenuItem setTitleCondensed(CharSequence t) { return this; }
    @Override public CharSequence getTitleCondensed() { return title; }
    @Override public MenuItem setIcon(Drawable d) { icon = d; return this; }
    @Override public MenuItem setIcon(int res) { icon = context.getDrawable(res); return this; }
    @Override public Drawable getIcon() { return icon; }
    @Override public MenuItem setIntent(Intent i) { intent = i; return this; }
    @Override public Intent getIntent() { return intent; }
    /**
     * Shortcuts are dropped and read back as 0, where appcompat stores them.
     */
    @Override public MenuItem setShortcut(char n, char a) { return this; }
    @Override public MenuItem setNumericShortcut(char n) { return this; }
    @Override public char getNumericShortcut() { return 0; }
    @Override public MenuItem setAlphabeticShortcut(char a) { return this; }
    @Override public char getAlphabeticShortcut() { return 0; }
    @Override public MenuItem setCheckable(boolean c) { checkable = c; return this; }
    @Override public boolean isCheckable() { return checkable; }
    @Override public MenuItem setChecked(boolean c) { checked = c; return this; }
    @Override public boolean isChecked() { return checked; }
    @Override public MenuItem setVisible(boolean v) { visible = v; return this; }
    @Override public boolean isVisible() { return visible; }
    @Override public MenuItem setEnabled(boolean e) { enabled = e; return this; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public boolean hasSubMenu() { return false; }
    @Override public SubMenu getSubMenu() { return null; }
    /**
     * The listener is dropped, where appcompat keeps it and calls it from invoke().
     */
    @Override public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener l) { return this; }
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
    @Override public void setShowAsAction(int actionEnum) { }
    @Override public MenuItem setShowAsActionFlags(int actionEnum) { return this; }
    @Override public MenuItem setActionView(View view) { throw new UnsupportedOperationException(); }
    @Override public MenuItem setActionView(int resId) { throw new UnsupportedOperationException(); }
    @Override public View getActionView() { return null; }
    @Override public MenuItem setActionProvider(ActionProvider p) { throw new UnsupportedOperationException(); }
    @Override public ActionProvider getActionProvider() { return null; }
    @Override public boolean expandActionView() { return false; }
    @Override public boolean collapseActionView() { return false; }
    @Override public boolean isActionViewExpanded() { return false; }
    @Override public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener l) { return this; }
}
