/*
 * Exposes ShareSDK to uni-app JavaScript as a module, and each @UniJSMethod here runs on the UI
 * thread and does nothing unless the hosting instance's context is an Activity. initMobSDK is
 * meant to come first: it starts MobSdkTask, which reads keys, secrets, callback URIs and flags
 * from the manifest meta-data into this module's fields, initializes MobSDK, then registers on a
 * background thread each platform whose credentials are present. Share, authorize,
 * cancel-authorize and user-info requests are handed to ShareAction along with the caller's
 * callback. Privacy-policy and install checks call MobSDK and ShareSDK directly, and replies go
 * out through successCallBack and errorCallBack.
 */
package com.mob.uniplugin_sharesdk;

import android.app.Activity;
import android.content.Context;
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

import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.PrivacyPolicy;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

public class MobShareSDKModule extends UniModule {

    /**
     * Platform settings are written only by MobSdkTask.onPreExecute from manifest meta-data and
     * read by its registration helpers. A missing string key leaves null and a missing boolean key
     * leaves false. They live on the module instance, so a later initMobSDK call overwrites them.
     */
    private String MobAppKey;
    private String MobAppSecret;
    private String QQAppKey;
    private String QQAppId;
    private String WeChatAppId;
    private String WeChatAppSecret;
    private String GooglePlusAppId;
    private String GooglePlusCallBackUri;
    private String LineAppId;
    private String LineAppSecret;
    private String LineCallBackUri;
    private String AlipayAppId;
    private String TwitterAppKey;
    private String TwitterAppSecret;
    private String TwitterCallBackUri;
    private String FacebookAppKey;
    private String FacebookAppSecret;
    private String FacebookCallBackUri;
    private String SinaWeiboAppKey;
    private String SinaWeiboAppSecret;
    private String SinaWeiboCallBackUri;
    private String InstagramAppId;
    private String InstagramAppSecret;
    private String InstagramCallBackUri;
    private String DingdingAppId;
    private String DingdingCallBackUri;
    /**
     * The boolean flags below are copied unchanged into the platform maps built in MobSdkTask.
     * Google and Sina Weibo are the exceptions: they always send ShareByAppClient as true and have
     * no field for it.
     */
    private boolean WeChatWithShareTicket;
    private String LineCallBackScheme;
    private boolean QQShareByAppClient;
    private boolean QQBypassApproval;
    private boolean WeChatBypassApproval;
    private boolean TwitterShareByAppClient;
    private boolean TwitterBypassApproval;
    private boolean InstagramShareByAppClient;
    private boolean DingdingBypassApproval;
    private boolean FacebookShareByAppClient;


    /**
     * The options argument is not read. When the context is not an Activity, no task starts and
     * the callback is never invoked.
     */
    @UniJSMethod(uiThread = true)
    public void initMobSDK(JSONObject options, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            // The callback goes both to the constructor, which onCancelled uses, and to execute,
            // which passes it to doInBackground as params[0] and from there to onPostExecute.
            new MobSdkTask(callback).execute(callback);
        }
    }


    /**
     * Both helpers ignore a null callback. invokeAndKeepAlive lets one callback receive more than
     * one reply, for example in the share flows that reuse it.
     */
    private void errorCallBack(JSCallback callback, String error) {
        if (callback != null) {
            callback.invokeAndKeepAlive(MobResult.ERROR(error));
        }
    }

    private void successCallBack(JSCallback callback, Object response) {
        if (callback != null) {
            callback.invokeAndKeepAlive(MobResult.SUCCESS(response));
        }
    }

    /**
     * Failures are only logged under the "QQQ" tag, and the callback gets nothing on that path.
     * Any reply comes from ShareAction.doShare.
     */
    @UniJSMethod(uiThread = true)
    public void generalShare(JSONObject options, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            Log.e("QQQ", "MobShareSDKModule generalShare ");
            try {
                ShareAction shareAction = ShareAction.getInstance(mWXSDKInstance.getContext(), callback);
                Log.e("QQQ", "shareAction===> " + shareAction);
                shareAction.doShare(options, callback);
            } catch (Throwable throwable) {
                Log.e("QQQ", "shareAction generalShare catch===> " + throwable);
            }

        }
    }

    /**
     * Unlike the other ShareAction entry points, a thrown error here is also handed to the
     * callback, as the raw Throwable and not wrapped through errorCallBack.
     */
    @UniJSMethod(uiThread = true)
    public void authorize(JSONObject options, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            Log.e("QQQ", "MobShareSDKModule authorize ");
            try {
                ShareAction shareAction = ShareAction.getInstance(mWXSDKInstance.getContext(), callback);
                Log.e("QQQ", "shareAction authorize===> " + shareAction);
                shareAction.authorize(options, callback);
            } catch (Throwable throwable) {
                if (callback != null) {
                    callback.invokeAndKeepAlive(throwable);
                }
                Log.e("QQQ", "shareAction authorize catch===> " + throwable);
            }

        }
    }

    /**
     * Same shape as generalShare: ShareAction gets the options and callback, and a throwable is
     * only logged.
     */
    @UniJSMethod(uiThread = true)
    public void cancelAuthorize(JSONObject options, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            Log.e("QQQ", "MobShareSDKModule cancelauthorize ");
            try {
                ShareAction shareAction = ShareAction.getInstance(mWXSDKInstance.getContext(), callback);
                Log.e("QQQ", "shareAction cancelauthorize===> " + shareAction);
                shareAction.cancelAuthorize(options, callback);
            } catch (Throwable throwable) {
                Log.e("QQQ", "shareAction cancelauthorize catch===> " + throwable);
            }

        }
    }

    /**
     * Same shape as generalShare, delegating to ShareAction.getUserInfo, and errors are only
     * logged.
     */
    @UniJSMethod(uiThread = true)
    public void getUserInfo(JSONObject options, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            Log.e("QQQ", "MobShareSDKModule getUserInfo ");
            try {
                ShareAction shareAction = ShareAction.getInstance(mWXSDKInstance.getContext(), callback);
                Log.e("QQQ", "shareAction getUserInfo===> " + shareAction);
                shareAction.getUserInfo(options, callback);
            } catch (Throwable throwable) {
                Log.e("QQQ", "shareAction getUserInfo catch===> " + throwable);
            }

        }
    }

    @UniJSMethod(uiThread = true)
    public void getPrivacyPolicy(JSONObject options, JSCallback callback){
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            // 1 requests the policy as a URL, 2 as text
            MobSDK.getPrivacyPolicyAsync(options.getBoolean("isUrl") ? 1 : 2, new PrivacyPolicy.OnPolicyListener() {
                // A null policy produces no reply at all. Otherwise the policy content is
                // returned, as a URL or as text depending on the mode chosen above.
                public void onComplete(PrivacyPolicy data) {
                    if (data != null) {
                        successCallBack(callback, data.getContent());
                    }
                }

                public void onFailure(Throwable t) {
                    errorCallBack(callback,t.getMessage());
                }
            });
        }
    }

    /**
     * The boolean "granted" option is forwarded to MobSDK. Success returns a fixed Chinese message
     * saying the privacy-agreement grant result was submitted successfully, and failure returns
     * the throwable's message.
     */
    @UniJSMethod(uiThread = true)
    public void submitPrivacyGrantResult(JSONObject options, JSCallback callback){
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            MobSDK.submitPolicyGrantResult(options.getBoolean("granted"), new OperationCallback<Void>() {
                public void onComplete(Void data) {
                    successCallBack(callback, "隐私协议授权结果提交：成功");
                }

                public void onFailure(Throwable t) {
                    errorCallBack(callback,t.getMessage());
                }
            });
        }
    }

    @UniJSMethod(uiThread = true)
    public void isInstallPlatform(JSONObject options, JSCallback callback){
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                // platName is a numeric platform id that ShareSDK maps to a platform name. If the
                // lookup or the client check throws, the exception message goes back as an error
                // instead.
                Platform platform = ShareSDK.getPlatform(ShareSDK.platformIdToName(options.getIntValue("platName")));
                // The success payload is a boolean telling whether that platform's client app is
                // usable on the device.
                successCallBack(callback, platform.isClientValid());
            } catch (Throwable th) {
                errorCallBack(callback,th.getMessage());
            }
        }
    }

    /**
     * Splits start-up across AsyncTask phases: manifest reading and MobSDK.init on the UI thread,
     * platform registration in the background, and the reply back on the UI thread. Fields set in
     * onPreExecute can be read in doInBackground because AsyncTask publishes them between those
     * phases.
     */
    private class MobSdkTask extends AsyncTask<JSCallback, Void, JSCallback> {
        private final JSCallback callback;

        MobSdkTask(JSCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Meta-data is read through MobSDK's context rather than the module's own. If the
                // package lookup throws, the exception is only logged, cancel is not called, and
                // the background registration still runs with whatever the fields held before.
                ApplicationInfo appInfo = MobSDK.getContext().getPackageManager().getApplicationInfo(MobSDK.getContext().getPackageName(), PackageManager.GET_META_DATA);
                MobAppKey = appInfo.metaData.getString("Mob-AppKey", null);
                QQAppKey = appInfo.metaData.getString("QQ-AppKey", null);
                FacebookAppKey = appInfo.metaData.getString("Facebook-AppKey", null);
                SinaWeiboAppKey = appInfo.metaData.getString("SinaWeibo-AppKey", null);
                TwitterAppKey = appInfo.metaData.getString("Twitter-AppKey", null);
                DingdingAppId = appInfo.metaData.getString("Dingding-AppKey", null);
                InstagramAppId = appInfo.metaData.getString("Instagram-AppKey", null);

                MobAppSecret = appInfo.metaData.getString("Mob-AppSecret", null);
                WeChatAppSecret = appInfo.metaData.getString("WeChat-AppSecret", null);
                FacebookAppSecret = appInfo.metaData.getString("Facebook-AppSecret", null);
                SinaWeiboAppSecret = appInfo.metaData.getString("SinaWeibo-AppSecret", null);
                LineAppSecret = appInfo.metaData.getString("Line-AppSecret", null);
                TwitterAppSecret = appInfo.metaData.getString("Twitter-AppSecret", null);
                InstagramAppSecret = appInfo.metaData.getString("Instagram-AppSecret", null);

                QQAppId = appInfo.metaData.getString("QQ-AppId", null);
                WeChatAppId = appInfo.metaData.getString("WeChat-AppId", null);
                GooglePlusAppId = appInfo.metaData.getString("GooglePlus-AppId", null);
                LineAppId = appInfo.metaData.getString("Line-AppId", null);
                AlipayAppId = appInfo.metaData.getString("Alipay-AppId", null);

                WeChatBypassApproval = appInfo.metaData.getBoolean("WeChat-BypassApproval", false);
                QQBypassApproval = appInfo.metaData.getBoolean("QQ-BypassApproval", false);
                TwitterBypassApproval = appInfo.metaData.getBoolean("Twitter-BypassApproval", false);
                DingdingBypassApproval = appInfo.metaData.getBoolean("Dingding-BypassApproval", false);

                FacebookCallBackUri = appInfo.metaData.getString("Facebook-CallBackUri", null);
                SinaWeiboCallBackUri = appInfo.metaData.getString("SinaWeibo-CallBackUri", null);
                GooglePlusCallBackUri = appInfo.metaData.getString("GooglePlus-CallBackUri", null);
                LineCallBackUri = appInfo.metaData.getString("Line-CallBackUri", null);
                TwitterCallBackUri = appInfo.metaData.getString("Twitter-CallBackUri", null);
                DingdingCallBackUri = appInfo.metaData.getString("Dingding-CallBackUri", null);
                InstagramCallBackUri = appInfo.metaData.getString("Instagram-CallBackUri", null);

                WeChatWithShareTicket = appInfo.metaData.getBoolean("WeChat-WithShareTicket", false);
                LineCallBackScheme = appInfo.metaData.getString("Line-CallBackScheme", null);

                QQShareByAppClient = appInfo.metaData.getBoolean("QQ-ShareByAppClient", false);
                FacebookShareByAppClient = appInfo.metaData.getBoolean("Facebook-ShareByAppClient", false);
                TwitterShareByAppClient = appInfo.metaData.getBoolean("Twitter-ShareByAppClient", false);
                InstagramShareByAppClient = appInfo.metaData.getBoolean("Instagram-ShareByAppClient", false);

                // Both Mob credentials must be present. With either one missing, cancelling here
                // stops onPostExecute and sends the outcome through onCancelled instead.
                if (MobAppKey != null && MobAppSecret != null) {
                    MobSDK.init(MobSDK.getContext(), MobAppKey, MobAppSecret);
                } else {
                    cancel(true);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("ShareSDK", "get Manifest.xml meta data is catch " + e.getMessage());
            }
        }

        @Override
        protected JSCallback doInBackground(JSCallback... params) {
            // When cancelled, this check skips every registration. Each helper also checks its own
            // fields, so a platform with missing credentials is simply not registered and the
            // others still are.
            if (!isCancelled()) {
                devicesQQ();
                devicesWeChat();
                devicesGoogle();
                // Dingding is registered twice with the same map contents: here when its app id is
                // set, and again at the end when ShareSDK can resolve the platform.
                deviceDingding();
                devicesLine();
                deviceAlipay();
                devicesTwitter();
                devicesFacebook();
                deviceSinaWeibo();
                devicesInstagram();
                devicesDingding();
            }
            // The callback that execute received is returned so that onPostExecute can reply on
            // the UI thread; the message it sends means "registration successful".
            return params[0];
        }

        @Override
        protected void onPostExecute(JSCallback jsCallback) {
            successCallBack(jsCallback, "注册成功");
        }

        // Cancelled for a missing Mob-AppKey or Mob-AppSecret: onPostExecute does not run, so answer here.
        @Override
        protected void onCancelled() {
            errorCallBack(callback, "Mob-AppKey or Mob-AppSecret is missing in the manifest meta-data");
        }

        /**
         * Unlike the other helpers, this one is gated on ShareSDK resolving the Dingding platform,
         * not on DingdingAppId. So it can register a null AppId when the manifest omits the key.
         */
        private void devicesDingding() {
            if (ShareSDK.getPlatform(Dingding.NAME) != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("AppId", DingdingAppId);
                hashMap.put("BypassApproval", DingdingBypassApproval);
                hashMap.put("RedirectUrl", DingdingCallBackUri);
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Dingding.NAME, hashMap);
            }
        }


        /**
         * Also gated only on ShareSDK resolving Instagram, so a null ClientId, ClientSecret or
         * RedirectUrl is passed on as it is.
         */
        private void devicesInstagram() {
            if (ShareSDK.getPlatform(Instagram.NAME) != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("ClientId", InstagramAppId);
                hashMap.put("ClientSecret", InstagramAppSecret);
                hashMap.put("RedirectUrl", InstagramCallBackUri);
                hashMap.put("ShareByAppClient", InstagramShareByAppClient);
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Instagram.NAME, hashMap);
            }
        }

        private void deviceDingding() {
            if (DingdingAppId != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("AppId", DingdingAppId);
                hashMap.put("BypassApproval", DingdingBypassApproval);
                hashMap.put("RedirectUrl", DingdingCallBackUri);
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Dingding.NAME, hashMap);
            }
        }


        private void devicesTwitter() {
            // Registers only when both consumer key and secret exist. A missing callback URL still
            // registers, with a null CallbackUrl.
            if (TwitterAppKey != null && TwitterAppSecret != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("ConsumerKey", TwitterAppKey);
                hashMap.put("ConsumerSecret", TwitterAppSecret);
                hashMap.put("CallbackUrl", TwitterCallBackUri);
                hashMap.put("ShareByAppClient", TwitterShareByAppClient);
                hashMap.put("BypassApproval", TwitterBypassApproval);
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Twitter.NAME, hashMap);
            }
        }

        private void deviceAlipay() {
            // One map is shared by the Alipay friends and moments platforms, so both receive the
            // same AppId.
            if (AlipayAppId != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("AppId", AlipayAppId);
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Alipay.NAME, hashMap);
                ShareSDK.setPlatformDevInfo(AlipayMoments.NAME, hashMap);

            }
        }

        private void devicesLine() {
            // Needs both channel id and secret. The callback scheme goes in under the lowercase
            // "callbackscheme" key, next to the redirect URI.
            if (LineAppId != null && LineAppSecret != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("ChannelID", LineAppId);
                hashMap.put("ChannelSecret", LineAppSecret);
                hashMap.put("RedirectUri", LineCallBackUri);
                hashMap.put("callbackscheme", LineCallBackScheme);
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Line.NAME, hashMap);
            }
        }

        private void devicesFacebook() {
            // Needs both key and secret. OfficialVersion is fixed to "default" and the redirect
            // URL may be null.
            if (FacebookAppKey != null && FacebookAppSecret != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("ConsumerKey", FacebookAppKey);
                hashMap.put("ConsumerSecret", FacebookAppSecret);
                hashMap.put("RedirectUrl", FacebookCallBackUri);
                hashMap.put("ShareByAppClient", FacebookShareByAppClient);
                hashMap.put("OfficialVersion", "default");
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Facebook.NAME, hashMap);
            }
        }

        private void devicesGoogle() {
            // Here the redirect URI is required along with the client id, and ShareByAppClient is
            // always true whatever the manifest says.
            if (GooglePlusAppId != null && GooglePlusCallBackUri != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("ClientID", GooglePlusAppId);
                hashMap.put("RedirectUrl", GooglePlusCallBackUri);
                hashMap.put("ShareByAppClient", true);
                hashMap.put("OfficialVersion", "default");
                hashMap.put("Enable", true);
                ShareSDK.setPlatformDevInfo(GooglePlus.NAME, hashMap);
            }
        }

        private void deviceSinaWeibo() {
            // Needs both key and secret. App-client sharing is forced on, and RedirectUrl may be
            // null.
            if (SinaWeiboAppSecret != null && SinaWeiboAppKey != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("AppKey", SinaWeiboAppKey);
                hashMap.put("AppSecret", SinaWeiboAppSecret);
                hashMap.put("RedirectUrl", SinaWeiboCallBackUri);
                hashMap.put("ShareByAppClient", true);
                hashMap.put("Enable", true);
                ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, hashMap);
            }
        }

        private void devicesWeChat() {
            // The same map goes to the friends, moments and favorites platforms, so all three
            // share one app id, secret and approval settings.
            if (WeChatAppSecret != null && WeChatAppId != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("AppId", WeChatAppId);
                hashMap.put("AppSecret", WeChatAppSecret);
                hashMap.put("BypassApproval", WeChatBypassApproval);
                hashMap.put("WithShareTicket", WeChatWithShareTicket);
                hashMap.put("Enable", true);
                ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
                ShareSDK.setPlatformDevInfo(WechatMoments.NAME, hashMap);
                ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, hashMap);
            }
        }

        private void devicesQQ() {
            // QQ and QZone are registered from one map, so both need both QQ-AppId and QQ-AppKey
            // before either is configured.
            if (QQAppId != null && QQAppKey != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("AppId", QQAppId);
                hashMap.put("AppKey", QQAppKey);
                hashMap.put("BypassApproval", QQBypassApproval);
                hashMap.put("ShareByAppClient", QQShareByAppClient);
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(QQ.NAME, hashMap);
                ShareSDK.setPlatformDevInfo(QZone.NAME, hashMap);
            }
        }
    }
}
