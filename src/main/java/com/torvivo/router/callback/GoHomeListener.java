/*
 * PageManager.goHome finds the home page by this type and passes it the tab index.
 */
package com.torvivo.router.callback;

/**
 * The home page: selects one of its tabs.
 */
public interface GoHomeListener {
    void goHome(int position);
}
