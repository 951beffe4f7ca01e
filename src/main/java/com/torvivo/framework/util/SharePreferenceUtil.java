/*
 * Keeps per-ad keys prefixed url_ and goto_ together with one names entry that holds every image
 * name joined by ";", all in a single private preferences file. Writes use apply, so they return
 * at once and reach the disk later.
 */
package com.torvivo.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the splash keeps of its ads, keyed by image file name: the ad URL, the page an ad opens,
 * and the ";"-joined list of cached image names.
 */
public class SharePreferenceUtil {
    private static final String FILE = "ad_images";
    private static final String NAMES = "names";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveUrl(Context context, String name, String url) {
        // For the name "a.png" the key is "url_a.png"; getUrl builds the same key when reading.
        prefs(context).edit().putString("url_" + name, url).apply();
    }

    public static String getUrl(Context context, String name) {
        return prefs(context).getString("url_" + name, null);
    }

    public static void saveGotoUrl(Context context, String name, String url) {
        prefs(context).edit().putString("goto_" + name, url).apply();
    }

    public static String getGotoUrl(Context context, String name) {
        return prefs(context).getString("goto_" + name, null);
    }

    /** The stored names, or null when none are stored. */
    public static String[] getNames(Context context) {
        String names = prefs(context).getString(NAMES, "");
        // An empty entry is returned as null rather than as an empty array; "a.png;b.png" gives
        // two names.
        return names.length() == 0 ? null : names.split(";");
    }

    /** Replaces the list with the given ";"-joined names. */
    public static void saveAllOne(Context context, String names) {
        prefs(context).edit().putString(NAMES, names).apply();
    }

    /** Adds name to the stored list unless it is there already. */
    public static void saveAllNames(Context context, String allNames, String name) {
        if (name == null || name.length() == 0) {
            return;
        }
        String names = prefs(context).getString(NAMES, "");
        // Splitting an empty list gives one empty string, which matches no non-empty name, so the
        // first name is still added.
        for (String n : names.split(";")) {
            if (n.equals(name)) {
                return;
            }
        }
        // With "a.png" stored, adding "b.png" saves "a.png;b.png"; adding "a.png" again returns
        // early without writing anything.
        saveAllOne(context, names.length() == 0 ? name : names + ";" + name);
    }
}
