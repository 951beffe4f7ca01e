/*
 * Stand-in for the news SDK's list answer (com.netease.youliao.newsfeeds.model): the items of
 * one channel load.
 */
package com.netease.youliao.newsfeeds.model;

public class NNFNews {
    public NNFNewsInfo[] infos;
}
