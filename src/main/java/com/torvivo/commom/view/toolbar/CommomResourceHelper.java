/*
 * The private constructor stops other code from creating one and passes the context straight to
 * ResourceHelper.
 */
package com.torvivo.commom.view.toolbar;

import android.content.Context;

import cn.galnevan.app.resource.ResourceHelper;

/**
 * 按名称查找资源，即 cn.galnevan.app.resource.ResourceHelper（getInstance 由它提供）
 */
public class CommomResourceHelper extends ResourceHelper {

    private CommomResourceHelper(Context ctx) {
        super(ctx);
    }
}
