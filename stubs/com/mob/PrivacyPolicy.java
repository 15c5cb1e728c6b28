// Stand-in for MobSDK's PrivacyPolicy: the policy's content, as a URL or as text.
package com.mob;

public class PrivacyPolicy {
    private final String content;

    PrivacyPolicy(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public interface OnPolicyListener {

        void onComplete(PrivacyPolicy data);

        void onFailure(Throwable t);
    }
}
