/*
 * Stand-in for the news SDK's item (com.netease.youliao.newsfeeds.model): one article, picture
 * set or video of a channel. Plain public fields, so fastjson and Gson write and read it.
 */
package com.netease.youliao.newsfeeds.model;

public class NNFNewsInfo {
    public String infoId;
    /** "article", "picset" or "video" */
    public String infoType;
    public String title;
    /** the article's text, the picture set's captions or the video's description */
    public String content;
}
