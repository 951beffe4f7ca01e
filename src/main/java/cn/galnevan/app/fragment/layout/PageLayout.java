/*
 * Holds the layout settings for one page: style, toolbar, menu bar, tab host, web view, and
 * whether the page joins the back stack. Fastjson fills the fields from the JSON keys named in
 * @JSONField, and URLParmeter.mergePageLayout later creates or overwrites parts of it from URL
 * query keys. TopTabFragment reads the tab host to build its pages.
 */
package cn.galnevan.app.fragment.layout;

import com.alibaba.fastjson.annotation.JSONField;

public class PageLayout {

	@JSONField(name="style")
	private String style;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	
	@JSONField(name="toolbar")
	private ToolbarLayout toolbar;

	public ToolbarLayout getToolbar() {
		return toolbar;
	}

	public void setToolbar(ToolbarLayout toolbar) {
		this.toolbar = toolbar;
	}

	@JSONField(name="menubar")
	private MenubarLayout menubar;

	public MenubarLayout getMenubar() {
		return menubar;
	}

	public void setMenubar(MenubarLayout menubar) {
		this.menubar = menubar;
	}
	
	@JSONField(name="tabhost")
	private TabhostLayout tabhost;

	public TabhostLayout getTabhost() {
		return tabhost;
	}

	public void setTabhost(TabhostLayout tabhost) {
		this.tabhost = tabhost;
	}
	
	@JSONField(name="webView")
	private WebViewLayout webView;

	public WebViewLayout getWebView() {
		return webView;
	}

	public void setWebView(WebViewLayout webView) {
		this.webView = webView;
	}

	/**
	 * False unless the JSON or a "_abs" URL key sets it.
	 */
	@JSONField(name="addToBackStack")
	private boolean addToBackStack = false;
	
	public boolean isAddToBackStack() {
		return addToBackStack;
	}

	public void setAddToBackStack(boolean addToBackStack) {
		this.addToBackStack = addToBackStack;
	}

	public void parse(){
	}
}
