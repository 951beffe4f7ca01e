/*
 * Tells whether a package is installed by asking the package manager for its info; the lookup's
 * NameNotFoundException is the "not installed" answer.
 */
package com.torvivo.commom.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationUtil {

    /**
     * 判断手机上是否安装了某个应用
     * @param packageName 应用包名，如 com.tencent.mm
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
