/*
 * Turns navigation steps into activity calls over AppManager's live list, whose last entry is the
 * top page. Going back or home walks that list and finishes every page above a target. Opening
 * starts a new activity, for a result when it can.
 */
package com.torvivo.router.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvivo.router.callback.GoHomeListener;
import com.torvivo.router.model.URLModel;

import java.util.List;

/**
 * Opens and closes the pages that routes lead to, over AppManager's activity stack.
 */
public class PageManager {
    private static final PageManager INSTANCE = new PageManager();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    /** Finishes the top page. */
    public void goBack() {
        List<Activity> pages = AppManager.getInstance().getActivities();
        if (!pages.isEmpty()) {
            pages.get(pages.size() - 1).finish();
        }
    }

    /**
     * Goes back to the newest page opened for originUrl's module page (same path), finishing the
     * pages above it; with no such page, finishes the top one.
     */
    public void goBack(String originUrl) {
        List<Activity> pages = AppManager.getInstance().getActivities();
        // Only the path is compared, so URLs ending in /home/list?x=1 and /home/list both give
        // /home/list, and differences in host or query are ignored.
        String path = originUrl == null ? null : Uri.parse(originUrl).getPath();
        for (int i = pages.size() - 1; i >= 0; i--) {
            // Pages opened by the router carry their URL in the "origin_url" extra; a page without
            // it does not match.
            String opened = pages.get(i).getIntent().getStringExtra("origin_url");
            if (path != null && opened != null && path.equals(Uri.parse(opened).getPath())) {
                for (int j = pages.size() - 1; j > i; j--) {
                    pages.get(j).finish();
                }
                return;
            }
        }
        // A null URL or no match falls back to closing only the top page.
        goBack();
    }

    /**
     * Finishes the pages above the home page and selects its tab given by originUrl's "position"
     * (0 without one).
     */
    public void goHome(String originUrl) {
        List<Activity> pages = AppManager.getInstance().getActivities();
        // A URL ending in ?position=2 selects tab 2; with no such parameter the tab is 0.
        String position = originUrl == null ? null : Uri.parse(originUrl).getQueryParameter("position");
        // The search starts at the oldest page, so the lowest GoHomeListener wins; when there is
        // none, nothing is finished.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) instanceof GoHomeListener) {
                for (int j = pages.size() - 1; j > i; j--) {
                    pages.get(j).finish();
                }
                ((GoHomeListener) pages.get(i)).goHome(position == null ? 0 : Integer.parseInt(position));
                return;
            }
        }
    }

    /**
     * Starts the page (for a result when requestCode >= 0 and context is an activity) with the
     * model's animations.
     */
    public void openPage(URLModel urlModel, int requestCode, Context context, Intent intent) {
        // The request code -1 from URLModel.navigation, or a context that is not an activity,
        // always takes the plain start.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        // Transitions apply only to an activity context, and only when at least one animation id
        // is nonzero.
        if (context instanceof Activity && (urlModel.getEnterAnim() != 0 || urlModel.getExitAnim() != 0)) {
            ((Activity) context).overridePendingTransition(urlModel.getEnterAnim(), urlModel.getExitAnim());
        }
    }
}
