// Stand-in for Mob's MobSDK: keeps the app's context and keys and the user's privacy grant; no Mob server is reached.
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static String appSecret;
    private static Boolean policyGrantResult;

    public static void init(Context ctx, String key, String secret) {
        context = ctx;
        appKey = key;
        appSecret = secret;
    }

    // Before init, the application's context, as Mob's SDK finds it on its own at app start.
    public static Context getContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }

    // The last grant submitted, or null before any.
    public static Boolean getPolicyGrantResult() {
        return policyGrantResult;
    }

    // type 1 answers the policy as a URL, 2 as text
    public static void getPrivacyPolicyAsync(int type, PrivacyPolicy.OnPolicyListener listener) {
        if (appKey == null) {
            listener.onFailure(new IllegalStateException("MobSDK is not initialised"));
        } else if (type == 1) {
            listener.onComplete(new PrivacyPolicy("https://policy.mob.com/sdk/privacy?appkey=" + appKey));
        } else if (type == 2) {
            listener.onComplete(new PrivacyPolicy("隐私政策：应用 " + appKey + " 通过 MobSDK 分享与授权，仅在您同意后收集必要的信息。"));
        } else {
            listener.onFailure(new IllegalArgumentException("unknown policy type " + type));
        }
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGrantResult = granted;
        callback.onComplete(null);
    }
}
