// Stand-in for ShareSDK's Line platform: only its name; the platform's service is not rebuilt.
package cn.sharesdk.line;

public class Line {
    public static final String NAME = "Line";
}
