package cn.galnevan.app.widget;

/**
 * Callbacks for a clicked menu option with its URLs, and for refreshing the menu.
 */
public interface MenuEvent {

    public void onOptionClickEvent(int actionid, String url, String prefixurl);
    public void refreshMenu();
}
