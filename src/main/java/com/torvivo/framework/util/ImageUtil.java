/*
 * Looks for a regular file, not a folder, with that name in FileUtil's ad cache; the check creates
 * the cache folder when it is missing.
 */
package com.torvivo.framework.util;

import android.content.Context;

import java.io.File;

public class ImageUtil {

    /** Whether the ad image of that file name is in the ad cache. */
    public static boolean checkImageExist(Context context, String name) {
        return new File(FileUtil.getAdCacheDir(context), name).isFile();
    }
}
