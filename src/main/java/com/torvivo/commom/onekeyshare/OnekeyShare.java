package com.torvivo.commom.onekeyshare;

/**
 * 一键分享界面，即 ShareSDK 的 cn.sharesdk.onekeyshare.OnekeyShare
 */
public class OnekeyShare extends cn.sharesdk.onekeyshare.OnekeyShare {
}
