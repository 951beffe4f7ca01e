/*
 * Maps relative page paths onto the app's www asset root, and opens file URLs as streams. Asset
 * URLs are read through the AssetManager, and other file URLs are read from the file system.
 */
package cn.galnevan.app.resource;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resolves page paths under the app's www assets and opens asset and file URLs.
 */
public class ResourceApi {
    public static final String WWW_ROOT = "file:///android_asset/www/";
    private static final String ASSET_PREFIX = "/android_asset/";

    private Context mContext;

    public ResourceApi(Context ctx) {
        mContext = ctx;
    }

    /**
     * A path relative to the www root ("/layout_tab.json" or "home.html") becomes its absolute
     * asset URL; base, when given, stands for the www root. The callers decide which paths are
     * relative.
     */
    public String getAbsolutePath(String path, String base) {
        if (path == null) {
            return path;
        }
        String root = base != null ? base : WWW_ROOT;
        // Strips every leading slash, so "//home.html" and "home.html" resolve the same way.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // The separator is added only when the root lacks one. With base "www", the path "/a.json"
        // becomes "www/a.json". With no base, it becomes WWW_ROOT followed by "a.json".
        return root.endsWith("/") ? root + path : root + "/" + path;
    }

    /**
     * Opens file:///android_asset/... from the assets and other file:// URLs from the disk. A
     * missing file throws IOException.
     */
    public InputStream openInputStream(Uri uri) throws IOException {
        String path = uri.getPath();
        // Any scheme other than file, such as http, is refused with an IOException instead of
        // being opened.
        if (!"file".equals(uri.getScheme()) || path == null) {
            throw new IOException("not a file URL: " + uri);
        }
        if (path.startsWith(ASSET_PREFIX)) {
            // The asset manager takes paths relative to the assets folder, so
            // "/android_asset/www/a.html" is opened as "www/a.html".
            return mContext.getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        return new FileInputStream(path);
    }
}
