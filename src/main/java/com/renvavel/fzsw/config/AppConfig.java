/*
 * Holds app-wide switches and key names as static fields, and one lazily built instance with the
 * cache and download folder paths and a VIP flag. The paths are computed once, in the constructor.
 */
package com.renvavel.fzsw.config;

import com.renvavel.fzsw.app.App;

import java.io.File;

public class AppConfig {

    public static boolean isOpen = true;
    public static String ALLOW_4G = "allow_4g";
    public static String APPID_WECHAT = "wx_app_id";

    private static AppConfig instance;

    public String PATH_APP_CACHE;
    public String PATH_DOWNLOAD;
    public boolean isVip;

    private AppConfig() {
        // External app storage can be unavailable, in which case this returns null; the internal
        // files folder is then used, so both paths are never built on a null root.
        File root = App.getInstance().getExternalFilesDir(null);
        if (root == null) {
            root = App.getInstance().getFilesDir();
        }
        PATH_APP_CACHE = new File(root, "cache").getPath();
        PATH_DOWNLOAD = new File(root, "download").getPath();
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The constructor only computes the paths, so the folders exist only after this is called. The
     * results of mkdirs are ignored.
     */
    public void initFileDir() {
        new File(PATH_APP_CACHE).mkdirs();
        new File(PATH_DOWNLOAD).mkdirs();
    }
}
