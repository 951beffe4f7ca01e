/*
 * Gets the context and the parsed URLModel before navigation; returning false lets the route go
 * on.
 */
package com.torvivo.router.callback;

import android.content.Context;

import com.torvivo.router.model.URLModel;

public interface RouteInterceptor {
    /** Returns true when it handled the route itself, which stops the navigation. */
    boolean onIntercept(Context context, URLModel urlModel);
}
