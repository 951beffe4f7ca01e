/*
 * Holds everything one navigation needs, filled in by the URL parsers, and passes itself to
 * XbRoute's singleton with the request code -1. The extras Bundle lives as long as the model, so
 * chained withString calls add to it.
 */
package com.torvivo.router.model;

import android.content.Context;
import android.os.Bundle;

import com.torvivo.router.callback.NavigationCallback;
import com.torvivo.router.route.XbRoute;

/**
 * A parsed route: the URL, its module, how to jump, the extras handed to the page and the
 * animations; navigation() takes it through XbRoute.
 */
public class URLModel {
    private String url;
    private String moduleName;
    private String moduleUrl;
    private RouteClassInfo routeClassInfo;
    private JumpType jumpType;
    /**
     * Final and created with the model, so getExtras does not return null and parsers write into
     * it directly.
     */
    private final Bundle extras = new Bundle();
    private int flags = -1;
    private boolean addBackStack = true;
    /**
     * 0 means no animation; PageManager.openPage changes the transition only when one of the two
     * animations is nonzero.
     */
    private int enterAnim;
    private int exitAnim;

    /** A model with no URL: navigating it goes back. */
    public static URLModel newEmptyInstant() {
        // Every field keeps its default: no URL, no jump type, flags -1, back stack on.
        return new URLModel();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }

    public RouteClassInfo getRouteClassInfo() {
        return routeClassInfo;
    }

    public void setRouteClassInfo(RouteClassInfo routeClassInfo) {
        this.routeClassInfo = routeClassInfo;
    }

    public JumpType getJumpType() {
        return jumpType;
    }

    public void setJumpType(JumpType jumpType) {
        this.jumpType = jumpType;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** Intent flags to start the page with; -1 for none. */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isAddBackStack() {
        return addBackStack;
    }

    public void setAddBackStack(boolean addBackStack) {
        this.addBackStack = addBackStack;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public void setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
    }

    /**
     * Returns this so that calls chain, as in withString("id", "7").navigation(ctx); a repeated
     * key replaces the earlier value.
     */
    public URLModel withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public void navigation() {
        // A null context is passed on to XbRoute unchanged.
        navigation(null, null);
    }

    public void navigation(Context context) {
        navigation(context, null);
    }

    public void navigation(Context context, NavigationCallback callback) {
        // -1 as the request code means the page is started without waiting for a result.
        XbRoute.getInstance().navigation(context, this, -1, callback);
    }
}
