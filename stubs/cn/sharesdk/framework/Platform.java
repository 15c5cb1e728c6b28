// Stand-in for ShareSDK's Platform. The platforms' services and their sign-in are not rebuilt: an action answers
// from the keys the app registered, the user's privacy grant and the params it is handed.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return db.get("token") != null;
    }

    /**
     * removeCookie is ignored here; ShareSDK's removeAccount(true) also clears the platform's web
     * cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /**
     * Completes at once on the calling thread with a made-up account, where ShareSDK signs the
     * user in through the platform's app or web page and answers later.
     */
    public void authorize() {
        if (refused(ACTION_AUTHORIZING)) return;
        signIn();
        listener.onComplete(this, ACTION_AUTHORIZING, null);
    }

    /**
     * The account argument is ignored here; ShareSDK asks the platform's service for that user's
     * details.
     */
    public void showUser(String account) {
        if (refused(ACTION_USER_INFOR)) return;
        if (!isAuthValid()) {
            signIn();
        }
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("userID", db.get("userID"));
        user.put("platform", name);
        listener.onComplete(this, ACTION_USER_INFOR, user);
    }

    public void share(ShareParams sp) {
        if (refused(ACTION_SHARE)) return;
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(sp.params));
    }

    private boolean refused(int action) {
        HashMap<String, Object> devInfo = ShareSDK.getPlatformDevInfo(name);
        if (devInfo == null) {
            listener.onError(this, action, new IllegalStateException(name + " has no keys: register them with setPlatformDevInfo"));
            return true;
        }
        if (Boolean.FALSE.equals(MobSDK.getPolicyGrantResult())) {
            listener.onError(this, action, new IllegalStateException("the privacy policy was not granted"));
            return true;
        }
        return false;
    }

    // The user signs in with the platform: the account is named from the app's keys for it.
    private void signIn() {
        db.put("userID", UUID.nameUUIDFromBytes((name + ShareSDK.getPlatformDevInfo(name)).getBytes()).toString());
        db.put("token", UUID.randomUUID().toString());
        db.put("platform", name);
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setHashtag(String hashtag) {
            params.put("Hashtag", hashtag);
        }

        public void setWxMiniProgramType(int type) {
            params.put("wxMiniProgramType", type);
        }

        public void setWxPath(String path) {
            params.put("wxPath", path);
        }

        public void setWxUserName(String userName) {
            params.put("wxUserName", userName);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setMusicUrl(String musicUrl) {
            params.put("musicUrl", musicUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setFilePath(String filePath) {
            params.put("filePath", filePath);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
