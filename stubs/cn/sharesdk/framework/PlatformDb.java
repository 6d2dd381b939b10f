// Stand-in for the ShareSDK signed-in user data.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    final HashMap<String, String> data = new HashMap<String, String>();

    public String get(String key) {
        return data.get(key);
    }
}
