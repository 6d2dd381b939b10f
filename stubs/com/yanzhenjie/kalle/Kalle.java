// Replacement for the Kalle HTTP client's global config holder.
package com.yanzhenjie.kalle;

public class Kalle {
    private static KalleConfig sConfig;

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }

    public static KalleConfig getConfig() {
        return sConfig;
    }
}
