/*
 * Shares a web page through ShareSDK. It builds ShareParams from the title, text, link and image
 * url and passes them to the platform it looks up by name.
 */
package com.renvavel.fzsw.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareUtils {

    public static void share(String title, String text, String url, String imageUrl, String platformName, Context context) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.share(sp);
    }
}
