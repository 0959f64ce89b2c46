package menu;

// Stand-in for the appcompat MenuBuilder: only the members this app calls.
public class MenuModel {
    public MenuCallback callback;
}
