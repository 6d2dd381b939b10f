// Stand-in for a ShareSDK platform: signs in a local identity and logs shares.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private static final String LOCAL_ID = UUID.randomUUID().toString().replace("-", "");

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return !db.data.isEmpty();
    }

    public void removeAccount(boolean removeCookie) {
        db.data.clear();
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void SSOSetting(boolean disable) {
    }

    /**
     * Fills a fixed local profile whose ids come from a per-process random UUID and reports it at
     * once, whereas ShareSDK fetches the user from the platform.
     */
    public void showUser(String account) {
        db.data.put("icon", "");
        db.data.put("nickname", "本机用户");
        db.data.put("openid", "o" + LOCAL_ID);
        db.data.put("gender", "1");
        db.data.put("unionid", "u" + LOCAL_ID);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(db.data));
        }
    }

    /**
     * Only logs and reports completion, whereas ShareSDK sends the share to the platform.
     */
    public void share(ShareParams sp) {
        Log.i("info", "share stand-in: " + name + " " + sp.title + " " + sp.url);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, null);
        }
    }

    public static class ShareParams {
        String title, text, url, imageUrl;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
