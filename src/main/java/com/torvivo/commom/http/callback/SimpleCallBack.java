/*
 * Abstract callback with one method per outcome. Subclasses must fix T as a concrete type, because
 * HttpManager reads T from the subclass.
 */
package com.torvivo.commom.http.callback;

import com.torvivo.commom.http.exception.HttpServiceException;

/**
 * Hears the result of an HttpManager request on the main thread: BODY parsed as T, or the
 * failure.
 */
public abstract class SimpleCallBack<T> {
    public abstract void onError(HttpServiceException e);

    public abstract void onSuccess(T t);
}
