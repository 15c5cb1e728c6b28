// Stand-in for ShareSDK's Twitter platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
