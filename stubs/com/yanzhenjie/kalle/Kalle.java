// Replacement for the Kalle HTTP client's global config holder; the app makes its requests with
// OkHttp, so nothing reads the config back.
package com.yanzhenjie.kalle;

public class Kalle {

    public static void setConfig(KalleConfig config) {
    }
}
