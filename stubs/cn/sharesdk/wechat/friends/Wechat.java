// Stand-in for ShareSDK's Wechat platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
