// Stand-in for ShareSDK's WechatMoments platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
