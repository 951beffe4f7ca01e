/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments):
 * shares go to the app com.tencent.mm.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, "com.tencent.mm");
    }
}
