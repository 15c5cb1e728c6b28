// Stand-in for Mob's ShareSDK: the table of platforms and the keys the app registers for each; no platform's service is reached.
package cn.sharesdk.framework;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.alipay.moments.AlipayMoments;
import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ShareSDK {
    // id as the JavaScript passes it, name, client app package
    private static final Object[][] PLATFORMS = {
            {1, SinaWeibo.NAME, "com.sina.weibo"},
            {6, QZone.NAME, "com.tencent.mobileqq"},
            {10, Facebook.NAME, "com.facebook.katana"},
            {11, Twitter.NAME, "com.twitter.android"},
            {14, GooglePlus.NAME, "com.google.android.apps.plus"},
            {15, Instagram.NAME, "com.instagram.android"},
            {22, Wechat.NAME, "com.tencent.mm"},
            {23, WechatMoments.NAME, "com.tencent.mm"},
            {24, QQ.NAME, "com.tencent.mobileqq"},
            {37, WechatFavorite.NAME, "com.tencent.mm"},
            {42, Line.NAME, "jp.naver.line.android"},
            {50, Alipay.NAME, "com.eg.android.AlipayGphone"},
            {51, AlipayMoments.NAME, "com.eg.android.AlipayGphone"},
            {52, Dingding.NAME, "com.alibaba.android.rimet"},
    };
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static final ConcurrentHashMap<String, HashMap<String, Object>> devInfos = new ConcurrentHashMap<String, HashMap<String, Object>>();

    static {
        for (Object[] row : PLATFORMS) {
            platforms.put((String) row[1], new Platform((String) row[1], (String) row[2]));
        }
    }

    /**
     * Only the fourteen ids in the table are known here, and any other id gives null; ShareSDK
     * maps many more platforms.
     */
    public static String platformIdToName(int id) {
        for (Object[] row : PLATFORMS) {
            if ((Integer) row[0] == id) {
                return (String) row[1];
            }
        }
        return null;
    }

    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        devInfos.put(name, new HashMap<String, Object>(devInfo));
    }

    static HashMap<String, Object> getPlatformDevInfo(String name) {
        return devInfos.get(name);
    }
}
