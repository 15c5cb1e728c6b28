// Stand-in for ShareSDK's WechatFavorite platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
