// Stand-in for the Bugly hot-patch installer (not rebuilt).
package com.tencent.bugly.beta;

public class Beta {
    public static void installTinker() {
    }
}
