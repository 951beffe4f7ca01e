/*
 * Gives the splash's ad files one folder inside the app's internal storage and writes bitmaps into
 * it as PNG files.
 */
package com.torvivo.framework.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the splash ads: the cache folder (its name set by the app) and saving a downloaded
 * image.
 */
public class FileUtil {
    /**
     * Public and mutable: changing it sends every later getAdCacheDir call, ImageUtil's checks
     * included, to another folder.
     */
    public static String AD_CACHE_DIR = "zjxcache";

    /** The ad cache folder under the app's files, created when missing. */
    public static File getAdCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), AD_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Saves the bitmap as a PNG at path. */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        // Any file already at path is overwritten, and finally closes the stream even when
        // compress throws.
        FileOutputStream out = new FileOutputStream(path);
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
