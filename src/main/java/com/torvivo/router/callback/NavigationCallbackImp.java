/*
 * Abstract only so that it is not used bare: it has no abstract methods, and its empty bodies make
 * every step a no-op.
 */
package com.torvivo.router.callback;

import com.torvivo.router.model.URLModel;

/**
 * A NavigationCallback that ignores each step; override the ones of interest.
 */
public abstract class NavigationCallbackImp implements NavigationCallback {
    @Override
    public void onFound(URLModel urlModel) {
    }

    @Override
    public void onLost(URLModel urlModel) {
    }

    @Override
    public void onArrival(URLModel urlModel) {
    }
}
