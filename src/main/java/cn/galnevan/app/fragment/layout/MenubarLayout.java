/*
 * Holds the settings of the bar that overlays a page after it scrolls. It is filled through
 * setters and read by whatever builds the bar, and its items reuse the title bar's MenuItem type.
 */
package cn.galnevan.app.fragment.layout;

/**
 * The menu bar laid over a page once it is scrolled down by sheight pixels. height is the bar's
 * height in pixels; a bar without height is never shown.
 */
public class MenubarLayout {
	/**
	 * Visible by default; setVisible(false) hides the bar.
	 */
	private boolean visible = true;
	private int height;
	/**
	 * Scroll distance in pixels at which the bar appears; 0 when not set.
	 */
	private int sheight;
	private String title;
	private String titleColor;
	/**
	 * Items of the same shape as the title bar's, each with an id, title and icon name.
	 */
	private ToolbarLayout.MenuItem[] menuItems;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getSheight() {
		return sheight;
	}

	public void setSheight(int sheight) {
		this.sheight = sheight;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public ToolbarLayout.MenuItem[] getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(ToolbarLayout.MenuItem[] menuItems) {
		this.menuItems = menuItems;
	}
}
