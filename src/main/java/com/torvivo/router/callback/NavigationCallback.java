/*
 * Each method is given the URLModel being routed, so a listener can read its URL, module and
 * extras.
 */
package com.torvivo.router.callback;

import com.torvivo.router.model.URLModel;

/**
 * Told how a navigation went: its route was found, lost, or its page was reached.
 */
public interface NavigationCallback {
    void onFound(URLModel urlModel);

    void onLost(URLModel urlModel);

    void onArrival(URLModel urlModel);
}
