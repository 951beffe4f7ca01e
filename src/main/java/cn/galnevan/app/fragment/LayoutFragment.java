/*
 * Lets a fragment take a PageLayout and return itself as a support Fragment.
 */
package cn.galnevan.app.fragment;

import android.support.v4.app.Fragment;

import cn.galnevan.app.fragment.layout.PageLayout;

public interface LayoutFragment {
	
	public void setPageLayout(PageLayout pageLayout);
	
	public Fragment getFragment();
}
