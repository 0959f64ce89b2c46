package app.browser3;

import android.view.View;
import android.view.Window;

// Stand-in for the appcompat ToolbarWidgetWrapper: only the members this app calls.
public class ToolbarWrapper {
    public View toolbarView;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuReady;
}
