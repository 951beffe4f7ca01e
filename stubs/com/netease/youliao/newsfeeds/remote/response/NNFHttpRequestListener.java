/*
 * Stand-in for the news SDK's request callback (com.netease.youliao.newsfeeds.remote.response).
 */
package com.netease.youliao.newsfeeds.remote.response;

public interface NNFHttpRequestListener<T> {
    void onHttpSuccessResponse(T result);

    void onHttpErrorResponse(int errorCode, String errMsg);
}
