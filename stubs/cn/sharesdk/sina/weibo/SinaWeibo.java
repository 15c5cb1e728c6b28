// Stand-in for ShareSDK's SinaWeibo platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
