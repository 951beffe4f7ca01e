/*
 * Stand-in for Facebook's SoLoader (com.facebook.soloader), not the library itself.
 * Android native libraries can't be loaded on the JVM host that runs this app under
 * Robolectric, so init and loadLibrary load nothing; Fresco's Java paths run without them.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, int flags) {
    }

    /**
     * Loads nothing and returns false, while the real SoLoader loads the named native library.
     */
    public static boolean loadLibrary(String shortName) {
        return false;
    }
}
