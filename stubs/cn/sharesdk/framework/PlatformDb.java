// Stand-in for ShareSDK's PlatformDb: the account that authorising a platform keeps.
package cn.sharesdk.framework;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, Object> account = new HashMap<String, Object>();

    /**
     * Package-private here, unlike ShareSDK's public put and get.
     */
    synchronized void put(String key, Object value) {
        account.put(key, value);
    }

    synchronized Object get(String key) {
        return account.get(key);
    }

    synchronized void removeAccount() {
        account.clear();
    }

    public synchronized String exportData() {
        return JSON.toJSONString(account);
    }
}
