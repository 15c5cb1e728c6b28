// Stand-in for ShareSDK's GooglePlus platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.google;

public class GooglePlus {
    public static final String NAME = "GooglePlus";
}
