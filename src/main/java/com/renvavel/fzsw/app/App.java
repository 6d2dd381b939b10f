/*
 * Application subclass that sets up process-wide services in a fixed order when the app starts. It
 * first configures the file directories and the Kalle HTTP client, then the crash handler,
 * logging, device-size layout scaling, Bugly with channel and version, Umeng, MobSDK and JPush.
 * Last, it sends a request asking the server whether to change AppConfig.isOpen. attachBaseContext
 * installs MultiDex and Tinker, and that runs before onCreate.
 */
package com.renvavel.fzsw.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.MultiActionsNotificationBuilder;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.middleware.util.CrashHandler;
import com.renvavel.middleware.util.Logger;
import com.koolearn.android.kooreader.KooReaderApplication;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.wxx.autollayoutibrary.autolayout.config.AutoLayoutConifg;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;
import com.yanzhenjie.kalle.urlconnect.URLConnectionFactory;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends KooReaderApplication{

    /**
     * A public mutable field shared through getInstance(); it starts at -1.
     */
    public int catPosition = -1;

    /**
     * Assigned only in onCreate, so getInstance returns null before onCreate has run.
     */
    private static App _instance;
    public static App getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(_instance == null) {
            _instance = this;
        }
        // Uses the isOpen value current at this point; initOpen runs later, so its response cannot
        // change the cache store configured here.
        initialize(AppConfig.isOpen);
        CrashHandler.getInstance().init(this);

        // debug 开关
        Logger.setEnable(false);

        AutoLayoutConifg.getInstance().useDeviceSize().init(this);

        initBugly();

        initUM();

        MobSDK.init(this);

        //设置JPush推送
        initJPush();


        //检查是否开启
        initOpen();
    }

    /**
     * Builds the Kalle configuration with a URLConnection transport, a database cookie store and
     * BroadcastNetwork for connectivity. A disk cache under PATH_APP_CACHE is added only when
     * isOpen is true, so initFileDir is called first.
     */
    public void initialize(boolean isOpen) {
        AppConfig.getInstance().initFileDir();

        KalleConfig.Builder builder = KalleConfig.newBuilder();

        URLConnectionFactory connectFactory = URLConnectionFactory.newBuilder().build();

        builder.connectFactory(connectFactory);
        builder.cookieStore(DBCookieStore.newBuilder(this).build());
        if (isOpen) {
            builder.cacheStore(DiskCacheStore.newBuilder(AppConfig.getInstance().PATH_APP_CACHE).build());
        }

        builder.network(new BroadcastNetwork(this));
        KalleConfig kalleConfig = builder.build();

        Kalle.setConfig(kalleConfig);
    }


    private void initBugly(){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this); //Bugly自定义渠道
        final String[] channelNames = getResources().getStringArray(R.array.channel);
        // Reads the channel code from metadata and treats it as a 1-based index, capped at the
        // array length; for example, 5 with 3 channel names becomes 3 and selects channelNames[2].
        Integer code = SystemUtils.getAppMetaData(this);
        if (code > channelNames.length) {
            code = channelNames.length;
        }
        strategy.setAppChannel(channelNames[code - 1]); //设置渠道
        strategy.setAppVersion(SystemUtils.getVersionName(this)); //app版本信息
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    private void initUM(){
        /*友盟统计 : 初始化SDK信息*/
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,null);
    }

    /**
     * 极光推送:PushSDK初始化和定制设置
     */
    private void initJPush(){
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        MultiActionsNotificationBuilder multiActionsNotificationBuilder = new MultiActionsNotificationBuilder(this);
        //设置通知栏样式 - 多个按钮
        JPushInterface.setPushNotificationBuilder(10,multiActionsNotificationBuilder);
    }

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);

        //MultiDex
        MultiDex.install(this);

        //安装tinker
        Beta.installTinker();
    }


    private void initOpen() {

        int metaData = SystemUtils.getAppMetaData(this);
        String versionCode = SystemUtils.getVersionCode(this);

        // Sends the version code and the channel metadata code as query parameters.
        String url = String.format("http://app-server.example/shucheng/IOSUtil/android?version=%s&terrace=%s", versionCode,metaData+"");

        Log.i("info", "open=" + url);

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "IsOpenURLError=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "IsOpenURL=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only code 200 with data.metaValue "1" changes anything, and it sets isOpen
                    // to false; nothing here sets the flag back to true.
                    if (code==200){
                        JSONObject data = jsonObject.optJSONObject("data");
                        String metaValue = data.optString("metaValue");
                        if ("1".equals(metaValue)) {
                            AppConfig.isOpen = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
