// Stand-in for ShareSDK's QZone platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
