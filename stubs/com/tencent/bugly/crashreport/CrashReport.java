// Stand-in for the Bugly crash-report settings.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        /**
         * These setters ignore their arguments here, whereas Bugly's strategy keeps the channel
         * and version for its reports.
         */
        public void setAppChannel(String channel) {
        }

        public void setAppVersion(String version) {
        }
    }
}
