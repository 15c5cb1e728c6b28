/*
 * Drives MobShareSDKModule the way the uni-app JavaScript does. Each test starts a UniAppHost with
 * the Mob key and secret, plus any platform key pairs, as manifest meta-data. It then calls module
 * methods by name with JSON options and checks the state or data of the answer. Platform ids in
 * the options are looked up in ShareSDK's table, so 22 is Wechat, 24 is QQ and 42 is Line. Whether
 * an action succeeds follows from the keys registered, the account kept and the privacy grant.
 */
package com.mob.uniplugin_sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// Static state lives on between tests: each test registers the keys it needs, and a platform whose keys,
// account or install a test relies on being absent is one that no other test registers or authorises.
@RunWith(RobolectricTestRunner.class)
public class MobShareSDKModuleTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host; start must
     * come before call, because call invokes the module that start creates.
     */
    private final UniAppHost host = new UniAppHost();

    /**
     * Takes alternating name and value pairs, so start("QQ-AppId", "qq-id", "QQ-AppKey", "qq-key")
     * adds two entries next to the Mob key and secret; an odd count throws at keys[i + 1], and no
     * client app is installed.
     */
    private void start(String... keys) throws Exception {
        JSONObject metaData = JSON.parseObject("{\"Mob-AppKey\": \"mob-key\", \"Mob-AppSecret\": \"mob-secret\"}");
        for (int i = 0; i < keys.length; i += 2) {
            metaData.put(keys[i], keys[i + 1]);
        }
        host.start(metaData, new JSONArray());
    }

    private JSONObject call(String method, String options) throws Exception {
        List<Object> answers = host.call(method, JSON.parseObject(options));
        // Fails any call that answers more or fewer than once; the cancel test reads host.call
        // directly because it expects a second answer.
        assertEquals(1, answers.size());
        return (JSONObject) answers.get(0);
    }

    private static void assertState(String state, JSONObject answer) {
        // The whole answer is the failure message, so a wrong state is reported together with its
        // error text.
        assertEquals(answer.toJSONString(), state, answer.getString("state"));
    }

    @Test
    public void appStartRegistersThePlatforms() throws Exception {
        start("WeChat-AppId", "wx-id", "WeChat-AppSecret", "wx-secret");
        // Only the Wechat keys are given, and a share to id 22 is refused without keys, so success
        // here shows that app start registered the meta-data keys.
        assertState("success", call("generalShare", "{\"platName\": 22, \"shareType\": 1, \"params\": {\"text\": \"hi\"}}"));
    }

    @Test
    public void initMobSDKRegistersThePlatformsOfTheMetaData() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        // The Line keys go into the package's meta-data after start, so app start never saw them,
        // and authorizing Line (42) fails for want of keys.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("Line-AppId", "line-id");
        metaData.putString("Line-AppSecret", "line-secret");
        assertState("error", call("authorize", "{\"platName\": 42}"));

        // initMobSDK reads the meta-data again, registers Line and answers its fixed success text,
        // which lets the same authorize succeed.
        assertEquals("注册成功", call("initMobSDK", "{}").getString("data"));
        assertState("success", call("authorize", "{\"platName\": 42}"));

        // Without Mob-AppSecret the same call answers an error instead of registering.
        metaData.remove("Mob-AppSecret");
        assertState("error", call("initMobSDK", "{}"));
    }

    @Test
    public void generalShareAnswersTheSharedParams() throws Exception {
        start("QQ-AppId", "qq-id", "QQ-AppKey", "qq-key");
        // Id 6 is QZone while the keys given are QQ's; the share echoes the params it was handed,
        // so res shows the text, the url and the shareType 4 that the module set.
        JSONObject answer = call("generalShare", "{\"platName\": 6, \"shareType\": 4, \"params\": {\"text\": \"hi\", \"url\": \"https://example.com\"}}");
        JSONObject res = answer.getJSONObject("data").getJSONObject("res");
        assertEquals("hi", res.getString("text"));
        assertEquals("https://example.com", res.getString("url"));
        assertEquals(4, res.getIntValue("shareType"));
    }

    @Test
    public void authorizeExportsTheAccountToken() throws Exception {
        start("QQ-AppId", "qq-id", "QQ-AppKey", "qq-key");
        // Authorizing QQ (24) signs in and keeps a token in the platform's account, and exportData
        // carries that token.
        JSONObject answer = call("authorize", "{\"platName\": 24}");
        assertState("success", answer);
        assertNotNull(answer.getJSONObject("data").getJSONObject("exportData").getString("token"));
    }

    @Test
    public void cancelAuthorizeRemovesTheAccount() throws Exception {
        start("SinaWeibo-AppKey", "weibo-key", "SinaWeibo-AppSecret", "weibo-secret");
        assertState("success", call("authorize", "{\"platName\": 1}"));
        // The cancel removes the account and leaves no token, so a second cancel on Weibo (1)
        // answers "Please authorize first".
        assertEquals("cancelauthorize succeed", call("cancelAuthorize", "{\"platName\": 1}").getString("data"));
        assertEquals("Please authorize first", call("cancelAuthorize", "{\"platName\": 1}").getString("error"));
    }

    @Test
    public void getUserInfoAnswersTheUserAndTheAccount() throws Exception {
        start("Twitter-AppKey", "twitter-key", "Twitter-AppSecret", "twitter-secret");
        // No authorize comes first: getUserInfo on Twitter (11) signs in by itself, and the user
        // it answers takes its userID from the same account that exportData shows.
        JSONObject data = call("getUserInfo", "{\"platName\": 11}").getJSONObject("data");
        JSONObject account = data.getJSONObject("exportData");
        assertEquals(account.getString("userID"), data.getJSONObject("res").getString("userID"));
        assertNotNull(account.getString("token"));
    }

    @Test
    public void getPrivacyPolicyAnswersTheUrlOrTheText() throws Exception {
        start();
        String url = call("getPrivacyPolicy", "{\"isUrl\": true}").getString("data");
        String text = call("getPrivacyPolicy", "{\"isUrl\": false}").getString("data");
        assertTrue(url, url.startsWith("https://") && url.contains("mob-key"));
        assertTrue(text, !text.startsWith("https://") && text.contains("mob-key"));
    }

    @Test
    public void submitPrivacyGrantResultRulesTheShares() throws Exception {
        start("Alipay-AppId", "alipay-id");
        String share = "{\"platName\": 50, \"shareType\": 1, \"params\": {\"text\": \"hi\"}}";
        // Only a false grant refuses a share, and a null grant from before any submit lets shares
        // pass, so ending this test on true keeps shares in other tests passing.
        assertState("success", call("submitPrivacyGrantResult", "{\"granted\": false}"));
        assertState("error", call("generalShare", share));
        assertState("success", call("submitPrivacyGrantResult", "{\"granted\": true}"));
        assertState("success", call("generalShare", share));
    }

    @Test
    public void isInstallPlatformFollowsTheDevice() throws Exception {
        start();
        // Instagram (15) is checked through its client package, com.instagram.android, in the
        // package manager, so installing that package flips the answer.
        assertFalse(call("isInstallPlatform", "{\"platName\": 15}").getBooleanValue("data"));
        host.install("com.instagram.android");
        assertTrue(call("isInstallPlatform", "{\"platName\": 15}").getBooleanValue("data"));
    }

    @Test
    public void errorPathsAnswerErrors() throws Exception {
        start();
        // An empty params object gets this error text from the module.
        assertEquals("params object is null", call("generalShare", "{\"platName\": 22, \"params\": {}}").getString("error"));
        // Id 99 is in no row of the platform table, so it names no platform.
        assertState("error", call("generalShare", "{\"platName\": 99, \"params\": {\"text\": \"hi\"}}"));
        // No test registers Facebook (10) keys, so the share is refused.
        assertState("error", call("generalShare", "{\"platName\": 10, \"params\": {\"text\": \"hi\"}}"));
        // Dingding (52) is never authorised, so it holds no token to remove.
        assertEquals("Please authorize first", call("cancelAuthorize", "{\"platName\": 52}").getString("error"));
    }

    @Test
    public void onCancelAnswersTheCancelValue() throws Exception {
        start();
        // The Facebook share first answers its missing-key error. The test relies on getInstance
        // returning the ShareAction that this share used, still holding its callback, so the
        // cancel arrives as the second answer.
        List<Object> answers = host.call("generalShare", JSON.parseObject("{\"platName\": 10, \"params\": {\"text\": \"hi\"}}"));
        ShareAction.getInstance(null, null).onCancel(ShareSDK.getPlatform("Facebook"), Platform.ACTION_SHARE);
        assertEquals(MobResult.CANCEL(), answers.get(1));
    }
}
