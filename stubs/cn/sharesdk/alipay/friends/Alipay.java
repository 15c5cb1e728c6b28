// Stand-in for ShareSDK's Alipay platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.alipay.friends;

public class Alipay {
    public static final String NAME = "Alipay";
}
