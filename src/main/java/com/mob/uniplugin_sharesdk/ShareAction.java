/*
 * Bridges script calls from a Weex page to the ShareSDK and MobSDK libraries for sharing, platform
 * authorization, user info lookup, privacy policy text and privacy-grant submission. A single
 * shared instance keeps the most recent JSCallback in one field, and every public entry point
 * overwrites it before starting work. Results come back either at once or later through the
 * PlatformActionListener methods and SDK listeners. All of them funnel through successCallBack,
 * errorCallBack or the cancel path, which wrap the payload in a MobResult. Because only one
 * callback is stored, a result that arrives after a newer call goes to that newer caller's
 * callback.
 */
package com.mob.uniplugin_sharesdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.PrivacyPolicy;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements PlatformActionListener so one object can be registered on any platform and receive
 * completion, error and cancel events for share, authorize and user-info actions.
 */
public class ShareAction implements PlatformActionListener {
    /**
     * Volatile so the double-checked null test in getInstance sees a fully built object.
     */
    private static volatile ShareAction instance = null;
    private static final String TAG = "ShareAction";

    //分享键值字段
    protected static final String SHARETYPE = "shareType";
    protected static final String TEXT = "text";
    protected static final String TITLE = "title";
    protected static final String TITLE_URL = "titleUrl";
    protected static final String URL = "url";
    protected static final String IMAGE_URL = "imageUrl";
    protected static final String IMAGE_PATH = "imagePath";
    protected static final String MUSIC_URL = "musicUrl";
    protected static final String SITE = "site";
    protected static final String SITE_URL = "siteUrl";
    /**
     * Read as an integer platform id, which ShareSDK.platformIdToName turns into the platform name
     * used for lookup.
     */
    protected static final String PLAT_NAME = "platName";
    protected static final String FILE_PATH = "filePath";
    protected static final String GRANTED = "granted";
    protected static final String IS_URL = "isUrl";

    /**
     * Only the first call builds the instance and stores its context and callback; later calls
     * return that same object unchanged. The stored callback is still replaced by each operation
     * method's own argument.
     */
    public static synchronized ShareAction getInstance(Context context, JSCallback jsCallback) {
        if (instance == null) {
            synchronized (ShareAction.class) {
                if (instance == null) {
                    instance = new ShareAction(context);
                    instance.mJsCallback = jsCallback;
                    instance.mContext = context;
                }
            }
        }
        return instance;
    }

    private Context mContext;
    /**
     * Holds the options of the latest call; getPrivacyPolicy, submitPrivacyGrantResult and
     * isInstallPlatform read their inputs from here after assigning it.
     */
    private JSONObject mOptions = null;
    private JSCallback mJsCallback;

    public ShareAction(Context context) {
        mContext = context;
    }

    /**
     * The share outcome is not returned here; it arrives later in onComplete, onError or onCancel
     * on this object.
     */
    public void doShare(JSONObject options, JSCallback jsCallback) {
        mJsCallback = jsCallback;
        try {
            mOptions = options;
            int platName = options.getIntValue(PLAT_NAME);
            Platform platform = ShareSDK.getPlatform(ShareSDK.platformIdToName(platName));

            //取出JS层传入的 params 参数
            JSONObject params = options.getJSONObject("params");
            // A missing or empty params object ends the call with an error before any platform
            // work, so even a text-only share needs at least one key.
            if (params == null || params.size() == 0) {
                errorCallBack("params object is null");
                return;
            }

            //无法确定 JS 传来哪些参数，所以只设置存在的字段
            Platform.ShareParams sp = new Platform.ShareParams();
            // Each setter runs only when its key is present, so absent keys keep the ShareParams
            // defaults rather than being set to null.
            if (params.containsKey(TEXT)) {
                sp.setText(params.getString(TEXT));
            }
            if (params.containsKey("Hashtag")) {
                sp.setHashtag(params.getString("Hashtag"));
            }
            if (params.containsKey("wxMiniProgramType")) {
                sp.setWxMiniProgramType(params.getIntValue("wxMiniProgramType"));
            }
            if (params.containsKey("wxPath")) {
                sp.setWxPath(params.getString("wxPath"));
            }
            if (params.containsKey("wxUserName")) {
                sp.setWxUserName(params.getString("wxUserName"));
            }
            if (params.containsKey(TITLE)) {
                sp.setTitle(params.getString(TITLE));
            }
            if (params.containsKey(TITLE_URL)) {
                sp.setTitleUrl(params.getString(TITLE_URL));
            }
            if (params.containsKey(IMAGE_URL)) {
                sp.setImageUrl(params.getString(IMAGE_URL));
            }
            if (params.containsKey(IMAGE_PATH)) {
                sp.setImagePath(params.getString(IMAGE_PATH));
            }
            if (params.containsKey(MUSIC_URL)) {
                sp.setMusicUrl(params.getString(MUSIC_URL));
            }
            if (params.containsKey(SITE)) {
                sp.setSite(params.getString(SITE));
            }
            if (params.containsKey(SITE_URL)) {
                sp.setSiteUrl(params.getString(SITE_URL));
            }
            if (params.containsKey(FILE_PATH)) {
                sp.setFilePath(params.getString(FILE_PATH));
            }
            if (params.containsKey(URL)) {
                sp.setUrl(params.getString(URL));
            }

            // 指定分享类型
            int shareType = options.getIntValue(SHARETYPE);
            sp.setShareType(shareType);

            // The listener must be registered before share() so the asynchronous result is routed
            // back to this instance.
            platform.setPlatformActionListener(this);
            // 执行分享
            platform.share(sp);
        } catch (Throwable e) {
            // Catches anything thrown while looking up the platform or building parameters, such
            // as a platform id with no match, and reports its toString text as an error.
            errorCallBack(e.toString());
        }
    }

    /**
     * Unlike doShare, this has no try/catch, so a failed platform lookup throws to the caller
     * instead of reaching the JS callback.
     */
    public void authorize(JSONObject options, JSCallback jsCallback) {
        mJsCallback = jsCallback;
        mOptions = options;
        int platName = options.getIntValue(PLAT_NAME);
        Platform platform = ShareSDK.getPlatform(ShareSDK.platformIdToName(platName));
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    public void cancelAuthorize(JSONObject options, JSCallback jsCallback) {
        mJsCallback = jsCallback;
        mOptions = options;
        int platName = options.getIntValue(PLAT_NAME);
        Platform platform = ShareSDK.getPlatform(ShareSDK.platformIdToName(platName));
        // Answers at once: true to removeAccount clears the stored login, then success is sent;
        // without a valid authorization only an error is sent.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
            successCallBack("cancelauthorize succeed");
        } else {
            errorCallBack("Please authorize first");
        }
    }

    public void getUserInfo(JSONObject options, JSCallback jsCallback) {
        mJsCallback = jsCallback;
        mOptions = options;
        int platName = options.getIntValue(PLAT_NAME);
        Platform platform = ShareSDK.getPlatform(ShareSDK.platformIdToName(platName));
        platform.setPlatformActionListener(this);
        // Passing null asks for the user tied to the current authorization; the result reaches
        // onComplete with ACTION_USER_INFOR, which also attaches exportData.
        platform.showUser(null);
    }

    public void getPrivacyPolicy(JSONObject options, JSCallback jsCallback) {
        mJsCallback = jsCallback;
        mOptions = options;
        // getBoolean returns a Boolean, so a missing isUrl key unboxes null and throws
        // NullPointerException out of this method.
        boolean isUrl = mOptions.getBoolean(IS_URL);
        if (isUrl) {
            getPolicyByType(1, jsCallback);
        } else {
            getPolicyByType(2, jsCallback);
        }
    }

    /**
     * 获取隐私协议
     */
    private void getPolicyByType(int type, JSCallback jsCallback) {
        mJsCallback = jsCallback;
        MobSDK.getPrivacyPolicyAsync(type , new PrivacyPolicy.OnPolicyListener() {
            public void onComplete(PrivacyPolicy data) {
                // A null policy sends nothing, so the JS side gets no reply in that case.
                if (data != null) {
                    String content = data.getContent();
                    successCallBack(content);
                }
            }

            public void onFailure(Throwable t) {
                errorCallBack(t.toString());
            }
        });
    }

    /**
     * Builds the success payload as a map: "res" is added only for a non-empty result map, and
     * "exportData" only for user-info and authorizing actions. For example, a share finishing with
     * an empty res yields an empty map as the success value.
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        if (res != null && res.size() > 0) {
            stringObjectMap.put("res", res);
        }
        if (action == Platform.ACTION_USER_INFOR || action == Platform.ACTION_AUTHORIZING) {
            // exportData returns the platform's stored account data as a JSON string, parsed here
            // so the JS side gets an object.
            stringObjectMap.put("exportData", JSON.parseObject(platform.getDb().exportData()));
        }
        successCallBack(stringObjectMap);
    }

    public void onError(Platform platform, int action, Throwable t) {
        errorCallBack(t.toString());
    }

    public void onCancel(Platform platform, int action) {
        Log.e("qqq", "ShareAction onCancel ");
        // The null literal matches both showLog overloads; Java picks the more specific String
        // version, which adds the " shareParams " prefix.
        showLog("doShare onCancel", null);
        if (null != mJsCallback) {
            // invokeAndKeepAlive keeps the Weex callback usable, so the same function can receive
            // further results.
            mJsCallback.invokeAndKeepAlive(MobResult.CANCEL());
        }
    }

    //---------------------------------------------隐私合规协议授权提交接口---------------------------------------------
    public void submitPrivacyGrantResult(JSONObject options, JSCallback jsCallback) {
        mOptions = options;
        mJsCallback = jsCallback;
        try {
            // A missing granted key makes getBoolean return null; unboxing it throws inside the
            // try, and the catch reports it as an error.
            MobSDK.submitPolicyGrantResult(mOptions.getBoolean(GRANTED), new OperationCallback<Void>() {
                public void onComplete(Void data) {
                    Log.e("ShareAction", "隐私协议授权结果提交：成功");
                    if (mJsCallback != null) {
                        successCallBack("隐私协议授权结果提交：成功");
                    }
                }

                public void onFailure(Throwable t) {
                    Log.e("ShareAction", "隐私协议授权结果提交：失败");
                    errorCallBack(t.getMessage());
                }
            });
        } catch (Throwable e) {
            // getMessage can be null for some exceptions, so the error payload may carry no text.
            errorCallBack(e.getMessage());
            Log.e("QQQ", "ShareAction submitPrivacyGrantResult Catch===> " + e);
        }
    }

    /**
     * Drops the error silently when no callback has been stored yet.
     */
    private void errorCallBack(String errorStr) {
        if (mJsCallback == null) return;
        mJsCallback.invokeAndKeepAlive(MobResult.ERROR(errorStr));
    }

    private void successCallBack(Object response) {
        if (mJsCallback == null) return;
        mJsCallback.invokeAndKeepAlive(MobResult.SUCCESS(response));
    }

    /**
     * 判断当前第三方是否已经安装
     */
    public void isInstallPlatform(JSONObject options, JSCallback jsCallback) {
        mOptions = options;
        mJsCallback = jsCallback;
        int platName = mOptions.getIntValue(PLAT_NAME);
        Platform platform = ShareSDK.getPlatform(ShareSDK.platformIdToName(platName));
        // Reports whether the platform's client app is available as a plain boolean success value,
        // with no listener involved.
        boolean clientValid = platform.isClientValid();
        successCallBack(clientValid);
    }



    /**
     * Returns true when the string has content, meaning the opposite of empty.
     */
    private boolean checkEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    private void showLog(String tag, String object) {
        Log.e(TAG, " shareParams " + tag + " ===> " + object);
    }

    private void showLog(String tag, Object object) {
        Log.e(TAG, tag + " ===> " + object);
    }
}
