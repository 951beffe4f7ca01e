/*
 * Scales dp by the screen density: 10 dp at density 2.75 gives 27.5, rounded to 28 px.
 */
package com.torvivo.commom.utils;

import android.content.Context;

public class ViewUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
