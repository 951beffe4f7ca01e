/*
 * Holds one known application id and turns a possibly null id into a string.
 */
package com.torvivo.busapp.utils;

/**
 * The application ids the app is built under. Some SDK set-up differs by id.
 */
public class Package {
    public static final String CHANGZX = "com.czx.axbapp";

    /** The id the app runs under: the given application id, or "" when there is none. */
    public static String getPackage(String packageName) {
        // Null maps to the empty string, so callers can use equals without a null check.
        return packageName != null ? packageName : "";
    }
}
