/*
 * Turns an intent's url extra into a Fragment through FragmentFactory.
 */
package com.torvivo.busapp.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.galnevan.app.fragment.FragmentFactory;

/**
 * Builds the page a web route asks for.
 */
public class UrlHandle {

    /** The page of the intent's "url" extra (relative to the www assets, or absolute). */
    public static Fragment uriHandle(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        // A missing extra becomes the empty string rather than null. The factory gets the
        // application context, not the calling activity.
        return new FragmentFactory(context.getApplicationContext()).build(url == null ? "" : url);
    }
}
