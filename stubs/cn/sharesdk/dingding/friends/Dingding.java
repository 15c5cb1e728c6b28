// Stand-in for ShareSDK's Dingding platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.dingding.friends;

public class Dingding {
    public static final String NAME = "Dingding";
}
