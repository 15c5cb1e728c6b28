// Stand-in for ShareSDK's Instagram platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.instagram;

public class Instagram {
    public static final String NAME = "Instagram";
}
