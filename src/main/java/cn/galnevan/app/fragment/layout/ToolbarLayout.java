/*
 * Holds a page's title bar settings, filled through setters, plus a nested MenuItem type for the
 * bar's items that MenubarLayout reuses. By default the bar and its back button are visible and
 * the progress bar is off. Every colour and text stays null until set.
 */
package cn.galnevan.app.fragment.layout;

/**
 * The title bar of a page layout. Colours are "#rrggbb" strings, icons are drawable names. The bar
 * and its back button are shown unless the layout or the URL turns them off.
 */
public class ToolbarLayout {
	private String title;
	private String titleColor;
	private String backgroundColor;
	private String leftbtn;
	/**
	 * Both visibility flags start true, so a layout has to turn them off explicitly.
	 */
	private boolean visible = true;
	private String backColor;
	private boolean backVisible = true;
	/**
	 * False by default, so there is no progress bar unless a layout asks for one.
	 */
	private boolean progressBar = false;
	private String menuColor;
	/**
	 * Null until set, meaning the bar has no items.
	 */
	private MenuItem[] menuItems;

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

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getLeftbtn() {
		return leftbtn;
	}

	public void setLeftbtn(String leftbtn) {
		this.leftbtn = leftbtn;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public boolean isBackVisible() {
		return backVisible;
	}

	public void setBackVisible(boolean backVisible) {
		this.backVisible = backVisible;
	}

	public boolean isProgressBar() {
		return progressBar;
	}

	public void setProgressBar(boolean progressBar) {
		this.progressBar = progressBar;
	}

	public String getMenuColor() {
		return menuColor;
	}

	public void setMenuColor(String menuColor) {
		this.menuColor = menuColor;
	}

	public MenuItem[] getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(MenuItem[] menuItems) {
		this.menuItems = menuItems;
	}

	/**
	 * Builds a MenuItem from the three values but does not add it to menuItems; the caller must
	 * place it in the array.
	 */
	public MenuItem createMenuItem(int id, String title, String icon) {
		MenuItem item = new MenuItem();
		item.setId(id);
		item.setTitle(title);
		item.setIcon(icon);
		return item;
	}

	/**
	 * A title bar item: its id goes back to the page when clicked; it shows the icon when the
	 * drawable exists, else the title.
	 */
	public static class MenuItem {
		/**
		 * An int id, unlike PayOptionItem's string id.
		 */
		private int id;
		private String title;
		private String icon;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
	}
}
