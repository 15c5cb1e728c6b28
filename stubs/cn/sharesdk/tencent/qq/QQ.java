// Stand-in for ShareSDK's QQ platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
