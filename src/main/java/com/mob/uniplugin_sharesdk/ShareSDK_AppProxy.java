/*
 * Reads the Mob credentials and the credentials for each share platform from the app's manifest
 * meta-data at startup, and hands them to ShareSDK. onCreate stops early unless both Mob-AppKey
 * and Mob-AppSecret are present. Otherwise it initialises MobSDK and starts MobSdkTask. The task's
 * onPreExecute copies every meta-data value into the outer class's fields and may cancel itself.
 * doInBackground then calls one helper per platform; each helper reads those shared fields, builds
 * a key/value map and passes it to ShareSDK.setPlatformDevInfo. The fields must therefore be
 * filled by onPreExecute before any helper runs.
 */
package com.mob.uniplugin_sharesdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.alipay.moments.AlipayMoments;
import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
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

import com.mob.MobSDK;

import io.dcloud.feature.uniapp.UniAppHookProxy;

import java.util.HashMap;

/*
  Add this configuration to apps manifest.xml @ application node
            <meta-data android:name="Mob-AppKey" android:value="Mob的AppKey"/>
            <meta-data android:name="Mob-AppSecret" android:value="Mob的AppSecret"/>

            <meta-data android:name="QQ-AppId" android:value="QQ的AppId"/>
            <meta-data android:name="QQ-AppKey" android:value="QQ的AppKey"/>
            <meta-data android:name="QQ-ShareByAppClient" android:value="false"/>  //是否通过客户端分享
            <meta-data android:name="QQ-BypassApproval" android:value="false"/> //是否通过审核

            <meta-data android:name="Facebook-AppKey" android:value="Facebook的AppKey"/>
            <meta-data android:name="Facebook-AppSecret" android:value="Facebook的AppSecret"/>
            <meta-data android:name="Facebook-CallBackUri" android:value="回调地址"/>
            <meta-data android:name="Facebook-ShareByAppClient" android:value="false"/>

            <meta-data android:name="WeChat-AppId" android:value="微信的AppId"/>
            <meta-data android:name="WeChat-AppSecret" android:value="微信的AppSecret"/>
            <meta-data android:name="WeChat-WithShareTicket" android:value="false"/>
            <meta-data android:name="WeChat-BypassApproval" android:value="false"/>

            <meta-data android:name="Twitter-AppKey" android:value="Twitter的AppKey"/>
            <meta-data android:name="Twitter-AppSecret" android:value="Twitter的AppSecret"/>
            <meta-data android:name="Twitter-CallBackUri" android:value="回调地址"/>
            <meta-data android:name="Twitter-ShareByAppClient" android:value="false"/>
            <meta-data android:name="Twitter-BypassApproval" android:value="false"/>

            <meta-data android:name="SinaWeibo-AppKey" android:value="新浪微博的AppKey"/>
            <meta-data android:name="SinaWeibo-AppSecret" android:value="新浪微博的AppSecret"/>
            <meta-data android:name="SinaWeibo-CallBackUri" android:value="回调地址"/>

            <meta-data android:name="GooglePlus-AppId" android:value="Google＋的ClientID"/>
            <meta-data android:name="GooglePlus-CallBackUri" android:value="回调地址"/>

            <meta-data android:name="Line-AppId" android:value="Line的ChannelID"/>
            <meta-data android:name="Line-AppSecret" android:value="Line的ChannelSecret"/>
            <meta-data android:name="Line-CallBackUri" android:value="回调地址"/>
            <meta-data android:name="Line-CallBackScheme" android:value="Line的回调Scheme"/>

            <meta-data android:name="Instagram-AppKey" android:value="Instagram的ClientId"/>
            <meta-data android:name="Instagram-AppSecret" android:value="Instagram的ClientSecret"/>
            <meta-data android:name="Instagram-CallBackUri" android:value="回调地址"/>

            <meta-data android:name="Alipay-AppId" android:value="Alipay的AppId"/>
            <meta-data android:name="Dingding-AppKey" android:value="Dingding的AppKey"/>
            <meta-data android:name="Dingding-CallBackUri" android:value="回调地址"/>
*/

public class ShareSDK_AppProxy implements UniAppHookProxy {

    /**
     * The flags start as false and stay false until MobSdkTask.onPreExecute reads the matching
     * manifest entry. An absent entry also leaves them false.
     */
    private boolean QQBypassApproval=false,WeChatWithShareTicket=false,WeChatBypassApproval=false;
    private boolean QQShareByAppClient=false,FacebookShareByAppClient=false,TwitterShareByAppClient=false,InstagramShareByAppClient=false;
    /**
     * The credential strings stay null until onPreExecute reads them, and onCreate also sets the
     * Mob pair. Most register helpers treat a null required value as meaning the platform is not
     * configured, and skip it.
     */
    private String MobAppKey,MobAppSecret,FacebookAppKey,FacebookAppSecret,SinaWeiboAppKey,SinaWeiboAppSecret,LineAppSecret;
    private String TwitterAppKey,TwitterAppSecret,InstagramAppId,InstagramAppSecret,QQAppId,QQAppKey,TwitterCallBackUri;
    private String WeChatAppId,WeChatAppSecret,GooglePlusAppId,LineAppId,InstagramCallBackUri,LineCallBackUri,LineCallBackScheme;
    private String AlipayAppId,FacebookCallBackUri,GooglePlusCallBackUri,DingdingAppId,DingdingCallBackUri,SinaWeiboCallBackUri;
    private boolean TwitterBypassApproval = false,DingdingBypassApproval=false;
    /**
     * Kept so the inner task, which runs after onCreate has stored it, can reach the package
     * manager and pass a context to MobSDK.init.
     */
    private Application application;


    @Override
    public void onCreate(Application app) {
        this.application=app;
        try {
            // GET_META_DATA is required, because without it ApplicationInfo.metaData is not filled
            // in.
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            MobAppKey = appInfo.metaData.getString("Mob-AppKey",null);
            MobAppSecret = appInfo.metaData.getString("Mob-AppSecret",null);
            // If either Mob value is missing, there is no SDK init and no task, so no platform
            // gets any dev info.
            if(MobAppKey ==null||MobAppSecret==null)return;
            MobSDK.init(app, MobAppKey, MobAppSecret);
            // execute() calls onPreExecute synchronously, so all the fields are filled before this
            // returns. The per-platform registration happens afterwards on a worker thread.
            new MobSdkTask().execute();
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package name. On this exception the trace is
            // printed and startup continues without MobSDK or any platform setup.
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so a subprocess gets neither MobSDK init nor any platform registration.
     */
    @Override
    public void onSubProcessCreate(Application app) {
    }

    // Reads the platform keys from the manifest meta-data and registers them with ShareSDK.
    private class MobSdkTask extends AsyncTask<Void, Void, Void> {

        /**
         * Reads the whole meta-data bundle again, including the Mob pair, and stores every value
         * in the outer fields. AsyncTask finishes this callback before doInBackground starts,
         * which is what lets the worker-thread helpers read these fields afterwards.
         */
        @Override
        protected void onPreExecute() {
            try {
                ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                MobAppKey = appInfo.metaData.getString("Mob-AppKey",null);
                QQAppKey = appInfo.metaData.getString("QQ-AppKey",null);
                FacebookAppKey = appInfo.metaData.getString("Facebook-AppKey",null);
                SinaWeiboAppKey  = appInfo.metaData.getString("SinaWeibo-AppKey",null);
                TwitterAppKey  = appInfo.metaData.getString("Twitter-AppKey",null);
                // The manifest entry Dingding-AppKey is stored in DingdingAppId, which the
                // Dingding helpers send as "AppId". In the same way, Instagram-AppKey becomes
                // InstagramAppId and is sent as "ClientId".
                DingdingAppId = appInfo.metaData.getString("Dingding-AppKey",null);
                InstagramAppId  = appInfo.metaData.getString("Instagram-AppKey",null);

                MobAppSecret = appInfo.metaData.getString("Mob-AppSecret",null);
                WeChatAppSecret  = appInfo.metaData.getString("WeChat-AppSecret",null);
                FacebookAppSecret  = appInfo.metaData.getString("Facebook-AppSecret",null);
                SinaWeiboAppSecret  = appInfo.metaData.getString("SinaWeibo-AppSecret",null);
                LineAppSecret = appInfo.metaData.getString("Line-AppSecret",null);
                TwitterAppSecret = appInfo.metaData.getString("Twitter-AppSecret",null);
                InstagramAppSecret  = appInfo.metaData.getString("Instagram-AppSecret",null);

                QQAppId =appInfo.metaData.getString("QQ-AppId",null);
                WeChatAppId  = appInfo.metaData.getString("WeChat-AppId",null);
                GooglePlusAppId = appInfo.metaData.getString("GooglePlus-AppId",null);
                LineAppId = appInfo.metaData.getString("Line-AppId",null);
                AlipayAppId = appInfo.metaData.getString("Alipay-AppId",null);

                // getBoolean falls back to false, so each of these flags is on only when the
                // manifest sets it to true.
                WeChatBypassApproval = appInfo.metaData.getBoolean("WeChat-BypassApproval",false);
                QQBypassApproval = appInfo.metaData.getBoolean("QQ-BypassApproval",false);
                TwitterBypassApproval = appInfo.metaData.getBoolean("Twitter-BypassApproval",false);
                DingdingBypassApproval = appInfo.metaData.getBoolean("Dingding-BypassApproval",false);

                FacebookCallBackUri = appInfo.metaData.getString("Facebook-CallBackUri",null);
                SinaWeiboCallBackUri = appInfo.metaData.getString("SinaWeibo-CallBackUri",null);
                GooglePlusCallBackUri = appInfo.metaData.getString("GooglePlus-CallBackUri",null);
                LineCallBackUri = appInfo.metaData.getString("Line-CallBackUri",null);
                TwitterCallBackUri = appInfo.metaData.getString("Twitter-CallBackUri",null);
                DingdingCallBackUri = appInfo.metaData.getString("Dingding-CallBackUri",null);
                InstagramCallBackUri = appInfo.metaData.getString("Instagram-CallBackUri",null);

                WeChatWithShareTicket = appInfo.metaData.getBoolean("WeChat-WithShareTicket",false);
                LineCallBackScheme = appInfo.metaData.getString("Line-CallBackScheme",null);

                QQShareByAppClient=appInfo.metaData.getBoolean("QQ-ShareByAppClient",false);
                FacebookShareByAppClient = appInfo.metaData.getBoolean("Facebook-ShareByAppClient",false);
                TwitterShareByAppClient =appInfo.metaData.getBoolean("Twitter-ShareByAppClient",false);
                InstagramShareByAppClient = appInfo.metaData.getBoolean("Instagram-ShareByAppClient",false);

                // Checks the Mob pair again. cancel(true) makes isCancelled() return true, so
                // doInBackground returns before any registration, and onPostExecute is not called
                // for the cancelled task.
                if(MobAppKey ==null||MobAppSecret==null) {
                    cancel(true);
                    return;
                }
                // Initialises MobSDK a second time, with the values just read from the same
                // bundle.
                MobSDK.init(ShareSDK_AppProxy.this.application, MobAppKey, MobAppSecret);
            } catch (PackageManager.NameNotFoundException e) {
                // The task is not cancelled here. doInBackground still runs with the fields as
                // they were before, and each helper whose required values are null returns without
                // registering.
                Log.e("ShareSDK", "get Manifest.xml meta data is catch "+e.getMessage());
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Set only by the cancel in onPreExecute when the Mob key or secret is missing.
            if(isCancelled()) return null;

            // The helpers do not depend on each other and only read fields. Dingding is written by
            // two helpers, deviceDingding and then devicesDingding, so devicesDingding's map is
            // the last one passed for that platform.
            devicesQQ();
            devicesWeChat();
            devicesGoogle();
            deviceDingding();
            devicesLine();
            deviceAlipay();
            devicesTwitter();
            devicesFacebook();
            deviceSinaWeibo();
            devicesInstagram();
            devicesDingding();
            return null;
        }

        /**
         * Unlike deviceDingding, this one is gated on ShareSDK returning a Platform object rather
         * than on DingdingAppId. The map can therefore carry null AppId and RedirectUrl when the
         * Dingding entries are absent.
         */
        private void devicesDingding() {
            Platform platform = ShareSDK.getPlatform(Dingding.NAME);
            if(platform==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("AppId",DingdingAppId);
            devInfo.put("BypassApproval",DingdingBypassApproval);
            devInfo.put("RedirectUrl",DingdingCallBackUri);
            devInfo.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(Dingding.NAME, devInfo);
        }

        /**
         * Gated only on ShareSDK returning an Instagram Platform. ClientId, ClientSecret and
         * RedirectUrl are passed even when they are null, and ShareByAppClient comes from the
         * manifest flag.
         */
        private void devicesInstagram() {
            Platform platform = ShareSDK.getPlatform(Instagram.NAME);
            if(platform==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("ClientId",InstagramAppId);
            devInfo.put("ClientSecret",InstagramAppSecret);
            devInfo.put("RedirectUrl",InstagramCallBackUri);
            devInfo.put("ShareByAppClient",InstagramShareByAppClient);
            devInfo.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(Instagram.NAME, devInfo);
        }

        /**
         * Registers Dingding only when its app key was found. The callback URI may still be null,
         * and BypassApproval is false unless the manifest enables it.
         */
        private void deviceDingding() {
            if(DingdingAppId==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("AppId",DingdingAppId);
            devInfo.put("BypassApproval",DingdingBypassApproval);
            devInfo.put("RedirectUrl",DingdingCallBackUri);
            devInfo.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(Dingding.NAME, devInfo);
        }

        /**
         * Needs both key and secret, while the callback URI and the two flags are passed as read.
         * For example, if Twitter-AppKey is set but Twitter-AppSecret is missing, Twitter receives
         * no dev info.
         */
        private void devicesTwitter() {
            if(TwitterAppKey ==null || TwitterAppSecret==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();

            devInfo.put("ConsumerKey", TwitterAppKey);
            devInfo.put("ConsumerSecret", TwitterAppSecret);
            devInfo.put("CallbackUrl",TwitterCallBackUri);
            devInfo.put("ShareByAppClient",TwitterShareByAppClient);
            devInfo.put("BypassApproval",TwitterBypassApproval);
            devInfo.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(Twitter.NAME, devInfo);
        }

        /**
         * The same map object is given to both Alipay and AlipayMoments, so the two always get the
         * identical AppId.
         */
        private void deviceAlipay() {
            if(AlipayAppId ==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("AppId", AlipayAppId);
            devInfo.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(Alipay.NAME, devInfo);
            ShareSDK.setPlatformDevInfo(AlipayMoments.NAME, devInfo);
        }

        /**
         * Needs both the channel ID and the secret. The redirect URI and the callback scheme may
         * be null and are passed through as they are.
         */
        private void devicesLine() {
            if(LineAppId ==null || LineAppSecret==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("ChannelID", LineAppId);
            devInfo.put("ChannelSecret", LineAppSecret);
            devInfo.put("RedirectUri", LineCallBackUri);
            devInfo.put("callbackscheme", LineCallBackScheme);
            devInfo.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(Line.NAME, devInfo);
        }

        /**
         * Needs both key and secret. OfficialVersion is always the string "default", and
         * ShareByAppClient follows the Facebook-ShareByAppClient entry.
         */
        private void devicesFacebook() {
            if(FacebookAppKey ==null || FacebookAppSecret==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("ConsumerKey", FacebookAppKey);
            devInfo.put("ConsumerSecret", FacebookAppSecret);
            devInfo.put("RedirectUrl",FacebookCallBackUri);
            devInfo.put("ShareByAppClient",FacebookShareByAppClient);
            devInfo.put("OfficialVersion", "default");
            devInfo.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(Facebook.NAME, devInfo);
        }

        /**
         * This is the only helper that also requires the callback URI. ShareByAppClient and Enable
         * are hard-wired to Boolean true, where most other helpers pass Enable as the string
         * "true".
         */
        private void devicesGoogle() {
            if(GooglePlusAppId ==null || GooglePlusCallBackUri==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("ClientID", GooglePlusAppId);
            devInfo.put("RedirectUrl", GooglePlusCallBackUri);
            devInfo.put("ShareByAppClient", true);
            devInfo.put("OfficialVersion", "default");
            devInfo.put("Enable", true);
            ShareSDK.setPlatformDevInfo(GooglePlus.NAME, devInfo);
        }

        /**
         * Needs both the key and the secret. ShareByAppClient is always true here, because no
         * manifest flag is read for SinaWeibo, and Enable is a Boolean.
         */
        private void deviceSinaWeibo() {
            if(SinaWeiboAppSecret ==null || SinaWeiboAppKey==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("AppKey", SinaWeiboAppKey);
            devInfo.put("AppSecret",  SinaWeiboAppSecret);
            devInfo.put("RedirectUrl", SinaWeiboCallBackUri);
            devInfo.put("ShareByAppClient", true);
            devInfo.put("Enable", true);
            ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, devInfo);
        }

        /**
         * One map, holding the ID, the secret and both WeChat flags, is registered for Wechat,
         * WechatMoments and WechatFavorite. All three are therefore enabled or skipped together.
         */
        private void devicesWeChat() {
            if(WeChatAppSecret ==null || WeChatAppId==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("AppId", WeChatAppId);
            devInfo.put("AppSecret", WeChatAppSecret);
            devInfo.put("BypassApproval", WeChatBypassApproval);
            devInfo.put("WithShareTicket", WeChatWithShareTicket);
            devInfo.put("Enable", true);
            ShareSDK.setPlatformDevInfo(Wechat.NAME, devInfo);
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, devInfo);
            ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, devInfo);
        }

        /**
         * QQ and QZone share one map and are both skipped when either value is missing. For
         * example, with QQ-AppId present but QQ-AppKey absent, neither platform gets dev info.
         */
        private void devicesQQ() {
            if(QQAppId ==null || QQAppKey==null) return;
            HashMap<String, Object> devInfo = new HashMap<String, Object>();
            devInfo.put("AppId", QQAppId);
            devInfo.put("AppKey", QQAppKey);
            devInfo.put("BypassApproval", QQBypassApproval);
            devInfo.put("ShareByAppClient", QQShareByAppClient);
            devInfo.put("Enable", "true");
            ShareSDK.setPlatformDevInfo(QQ.NAME, devInfo);
            ShareSDK.setPlatformDevInfo(QZone.NAME, devInfo);
        }

        /**
         * Left empty, so nothing is reported back when registration finishes.
         */
        @Override
        protected void onPostExecute(Void unused) {
        }
    }

}
