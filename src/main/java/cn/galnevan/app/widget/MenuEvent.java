package cn.galnevan.app.widget;

/**
 * Callbacks for a clicked menu option with its icon and title, and for refreshing the menu.
 */
public interface MenuEvent {

    public void onOptionClickEvent(int actionid, String icon, String title);
    public void refreshMenu();
}
