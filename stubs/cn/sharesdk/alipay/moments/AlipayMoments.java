// Stand-in for ShareSDK's AlipayMoments platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.alipay.moments;

public class AlipayMoments {
    public static final String NAME = "AlipayMoments";
}
