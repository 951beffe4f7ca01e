/*
 * Plain settings for a page's web view, kept as fields with getters and setters and no behaviour
 * of their own. Pull-to-refresh and touch reload start off, and the URLs stay null until they are
 * set.
 */
package cn.galnevan.app.fragment.layout;

/**
 * The web view part of a page layout: the page URL, pull-to-refresh, and the URL to reload when
 * the page stands in for another one (the no-network page).
 */
public class WebViewLayout {
	private String url;
	private boolean refresh = false;
	private boolean touchReload = false;
	private String originalUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public boolean isTouchReload() {
		return touchReload;
	}

	public void setTouchReload(boolean touchReload) {
		this.touchReload = touchReload;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}
}
