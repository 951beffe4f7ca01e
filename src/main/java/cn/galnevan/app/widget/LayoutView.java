/*
 * Common contract for widgets built from page or tab-host layout data: each accepts either layout
 * and exposes itself as a View.
 */
package cn.galnevan.app.widget;

import android.view.View;

import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.TabhostLayout;

public interface LayoutView {

    public void setPageLayout(PageLayout pageLayout);

    public void setTabhostLayout(TabhostLayout tabLayout);

    public View getView();
}
