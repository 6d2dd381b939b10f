// Replacement for Kalle's network check; only constructed.
package com.yanzhenjie.kalle.connect;

import android.content.Context;

public class BroadcastNetwork {

    public BroadcastNetwork(Context context) {
    }
}
