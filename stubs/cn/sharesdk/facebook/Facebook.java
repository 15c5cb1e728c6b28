// Stand-in for ShareSDK's Facebook platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
