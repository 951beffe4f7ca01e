/*
 * A bean describing a tab page: a list of TabItem entries plus the bar colours and the starting
 * tab. It is filled through setters and has no logic of its own.
 */
package cn.galnevan.app.fragment.layout;

import java.util.List;

/**
 * The tabs of a tab page: one page URL per tab, the bar colours, and the tab selected first.
 */
public class TabhostLayout {
	private List<TabItem> tabList;
	/**
	 * Colour strings for the tab bar background, the tab text and the selected tab.
	 */
	private String backgroundColor;
	private String textColor;
	private String selectColor;
	/**
	 * Index into tabList of the tab shown first; 0 by default, so the first tab unless a value is
	 * set.
	 */
	private int selectIndex = 0;

	public List<TabItem> getTabList() {
		return tabList;
	}

	public void setTabList(List<TabItem> tabList) {
		this.tabList = tabList;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getSelectColor() {
		return selectColor;
	}

	public void setSelectColor(String selectColor) {
		this.selectColor = selectColor;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	/**
	 * One tab: the URL its page loads, its label text and its icon name.
	 */
	public static class TabItem {
		private String url;
		private String text;
		private String icon;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
	}
}
